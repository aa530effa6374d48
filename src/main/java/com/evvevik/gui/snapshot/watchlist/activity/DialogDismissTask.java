/*
 * Dismisses the activity's loading dialog if it is still showing when this runnable runs.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

final class DialogDismissTask implements Runnable {

	final SnapshotWatchlistPageActivity activity;

	DialogDismissTask(SnapshotWatchlistPageActivity activity) {
		this.activity =  activity;
	}

	@Override
	public final void run() {

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

}
