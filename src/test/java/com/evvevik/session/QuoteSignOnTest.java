package com.evvevik.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvevik.account.session.AccountSession;
import com.evvevik.app.AppRun;
import com.evvevik.config.login.LoginUrls;
import com.evvevik.config.login.instance.LoginUrlsHolder;
import com.evvevik.session.callback.SessionCallback;
import com.evvevik.session.manager.QuoteSessionManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.signon.SignOnStub;

/** The quote sign-on after the trading login, against the stand-in's user ALICE. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSignOnTest {

	@Test
	public void signOnFillsPermissionsAndWrongPasswordFails() throws Exception {
		SignOnStub.start();
		LoginUrlsHolder.getInstance().bind(new LoginUrls(), "com.evvevik.wellhonest.mtrader.activity", 1);
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		QuoteSessionManager.getInstance().registerSessionListener((byte) 90, new SessionCallback() {
			public void onSessionReady() {
				events.add("ready");
			}

			public void onSessionFailed() {
				events.add("failed");
			}
		});
		try {
			QuoteSessionManager.getInstance().loginWithCredentials(1, "ALICE", "wrong");
			assertEquals("failed", events.poll(30, TimeUnit.SECONDS));

			QuoteSessionManager.getInstance().loginWithCredentials(1, "ALICE", "s3cret");
			assertEquals("ready", events.poll(30, TimeUnit.SECONDS));
			assertNotNull(AccountSession.getInstance().getSessionId());
			assertTrue(AccountSession.getPermissions().contains("MT_TELETEXT"));
			assertTrue(AccountSession.getPermissions().contains("MT_CIIS_HK"));
			assertFalse(AccountSession.getPermissions().contains("MT_SNAPSHOT_I"));

			// MT_NEWS_BUTTON asks the user's modules, which reach AccountSession afterwards
			AppRun.until(() -> AccountSession.getInstance().getModules().contains("MT_STOCK_WATCH"));
			assertTrue(AccountSession.getInstance().getModules().contains("MT_STOCK_WATCH"));
		} finally {
			QuoteSessionManager.getInstance().unregisterSessionListener((byte) 90);
		}
	}
}
