package com.evvevik.gui.streamer.indices.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.util.registry.ValueStore;

/**
 * Shows the disclaimer in the context the streamer tab stored, once it has stored one.
 */
final class DisclaimerTask implements Runnable {

	final StreamingIndicesPageActivity activity;

	DisclaimerTask(StreamingIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
		if (context != null) {
			try {
				new DisclaimerDialog(context).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
