package com.evvevik.tfa.activity;

/**
 * Posted from onDisconnect; on the handler thread it hides the progress display and refreshes the
 * activity's fragment.
 */
final class ViewRefreshRunnable implements Runnable {

	final TFAEBrokerActivity activity;

	ViewRefreshRunnable(TFAEBrokerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dismissProgress();
		activity.refreshFragment();
	}

}
