package com.evvevik.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.network.session.SessionState;
import com.evvevik.session.manager.SubscriptionRegistry;

import org.junit.Test;

/** The pages' permission checks answer from the codes the quote sign-on stored. */
public class AccountSessionTest {

	/** What QuoteSessionManager does with a successful login answer. */
	private static void signOn(String sessionId, String... codes) {
		AccountSession.getInstance().resetSession();
		AccountSession.getInstance().setSessionId(sessionId);
		for (String code : codes) {
			SubscriptionRegistry.getInstance().addTopic(code);
		}
		AccountSession.getInstance().updateSession();
	}

	@Test
	public void permissionChecksFollowTheSignOnAndLogout() {
		SubscriptionRegistry.getInstance().clearTopics();
		SessionState.getInstance().setToken("JOE");
		signOn("S1", "MT_TELETEXT", "MT_STOCK_WATCH", "MT_CCOG");

		assertTrue(AccountSession.getPermissions().contains("MT_TELETEXT"));
		assertTrue(AccountSession.getModules().contains("MT_STOCK_WATCH"));
		assertTrue(AccountSession.getEntitlements().contains("MT_CCOG"));
		assertFalse(AccountSession.getMarketTypes().contains("MT_SNAPSHOT_I"));
		assertTrue(AccountSession.getInstance().isLoggedIn());
		assertEquals("JOE|DEFAULT_PORTFOLIO", AccountSession.getInstance().getAccountId() + "|DEFAULT_PORTFOLIO");

		// A later sign-on with other codes replaces the earlier ones.
		SubscriptionRegistry.getInstance().clearTopics();
		signOn("S2", "MT_SNAPSHOT_I");
		AccountSession.refresh();
		assertTrue(AccountSession.getFeatures().contains("MT_SNAPSHOT_I"));
		assertFalse(AccountSession.getFeatures().contains("MT_TELETEXT"));

		// Logout, as the trade settings page does it.
		AccountSession.getInstance().reset();
		assertFalse(AccountSession.getInstance().isLoggedIn());
		assertFalse(AccountSession.getAccessRights().contains("MT_SNAPSHOT_I"));
	}

	@Test
	public void aFailedSignOnLeavesNoSession() {
		SubscriptionRegistry.getInstance().clearTopics();
		signOn(null);
		assertFalse(AccountSession.getInstance().isLoggedIn());
		assertTrue(AccountSession.getPermissions().isEmpty());
	}
}
