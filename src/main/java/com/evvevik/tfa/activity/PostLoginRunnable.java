package com.evvevik.tfa.activity;

import com.evvevik.account.session.AccountSession;

final class PostLoginRunnable implements Runnable {

	final TFABaseActivity activity;

	PostLoginRunnable(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		TFABaseActivity.access$1500(activity);
		// access$1100 is skipped only for MT_INDEX_FUTURES accounts whose sessionReady is false.
		if(!(AccountSession.getInstance().getServices().contains("MT_INDEX_FUTURES"))||activity.sessionReady)
			TFABaseActivity.access$1100(activity);
		TFABaseActivity.access$700();
		TFABaseActivity.access$1700(activity);
		// Same gate as in SnapshotPageSetupRunnable.
		if(activity.readyToProceed && activity.quoteReady)
			activity.proceedToMain();

	}

}
