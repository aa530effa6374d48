package com.evvevik.gui.streamer.indices.activity;

/**
 * Ends a world index load: closes the progress dialog if one is showing.
 */
final class IndexLoadCompleteTask implements Runnable {

	final StreamingIndicesPageActivity activity;

	IndexLoadCompleteTask(StreamingIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
