/*
 * Chooses page classes by the account's services. MT_TELETEXT maps ids 302 and 303 to the
 * streaming pages, registers the login check and starts the init threads; otherwise MT_SNAPSHOT_I
 * hands off to SnapshotPageSetupRunnable through the handler.
 */
package com.evvevik.tfa.activity;

import com.evvevik.account.session.AccountSession;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.accountpage.activity.StreamingAccountPage;
import com.evvevik.wellhonest.tradepage.activity.StreamingTradePage;

final class StreamingPageSetupRunnable implements Runnable {

	final TFABaseActivity activity;

	StreamingPageSetupRunnable(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(AccountSession.getInstance().getServices().contains("MT_TELETEXT")) {
			Navigator.getInstance().registerActivity((short) 302, StreamingTradePage.class);
			Navigator.getInstance().registerActivity((short) 303, StreamingAccountPage.class);
			TFABaseActivity.registerLoginCheck(activity);
			TFABaseActivity.startInitThreads(activity);
		} else {
			// Accounts with neither service get no page registration, and nothing is posted.
			if(AccountSession.getInstance().getServices().contains("MT_SNAPSHOT_I")) {
				activity.handler.post(new SnapshotPageSetupRunnable(this));
			}
		}
	}

}
