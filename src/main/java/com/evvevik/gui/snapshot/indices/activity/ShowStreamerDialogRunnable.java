/*
 * Shows the disclaimer dialog from the main handler, using a context stored under a fixed key in
 * the value store. It does nothing when that context is absent.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.registry.ValueStore;

final class ShowStreamerDialogRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	ShowStreamerDialogRunnable(final SnapshotIndicesPageActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		Context currentContext = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
		if(currentContext != null)
		{
			
        	KeyboardManager.getInstance().hideKeyboard();
        	
			// A failure while building or showing the dialog is printed and swallowed.
			try {	
				final DisclaimerDialog streamerDialog = new DisclaimerDialog(currentContext);
				streamerDialog.show();	
			} catch (final Exception e) {
				e.printStackTrace();
			}
	
		}
	}
}
