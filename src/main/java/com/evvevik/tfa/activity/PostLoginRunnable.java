/*
 * Completes login on the handler thread. It marks the activity connected, may mark it ready, calls
 * disconnectAll and then connectAll, and enters the main screen only when readyToProceed and
 * quoteReady are both set.
 */
package com.evvevik.tfa.activity;

import com.evvevik.account.session.AccountSession;

final class PostLoginRunnable implements Runnable {

	final TFABaseActivity activity;

	PostLoginRunnable(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		TFABaseActivity.markConnected(activity);
		// markReadyToProceed is skipped only for MT_INDEX_FUTURES accounts whose sessionReady is false.
		if(!(AccountSession.getInstance().getServices().contains("MT_INDEX_FUTURES"))||activity.sessionReady)
			TFABaseActivity.markReadyToProceed(activity);
		TFABaseActivity.disconnectAll();
		TFABaseActivity.connectAll(activity);
		if(activity.readyToProceed && activity.quoteReady)
			activity.proceedToMain();

	}

}
