/*
 * Shows the disclaimer dialog on the thread whose handler runs this, using the context stored in
 * ValueStore under STREAMER_TAB_ACTIVITY_CONTEXT. When no context is stored, nothing happens.
 * Otherwise the soft keyboard is hidden first, and any exception from building or showing the
 * dialog is printed rather than thrown.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.registry.ValueStore;

final class DisclaimerRunnable implements Runnable {
	final StreamingTopRankPageActivity activity;
	
	DisclaimerRunnable(StreamingTopRankPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
		if( context != null ) {
			KeyboardManager.getInstance().hideKeyboard();
			try {
				DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context);
				disclaimerDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
