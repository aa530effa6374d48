/*
 * When the loading dialog closes, detaches this listener from it and has the activity clear its
 * reference.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	
	final SnapshotWatchlistPageActivity activity;
	

	DismissListener(SnapshotWatchlistPageActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		if (activity.loadingDialog != null) {
			activity.loadingDialog.setOnDismissListener(null);
			activity.clearLoadingDialog();
		}

	}

}
