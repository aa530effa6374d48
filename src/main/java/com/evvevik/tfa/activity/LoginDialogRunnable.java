/*
 * Shows the first-time disclaimer dialog on the activity's handler thread, using the given context
 * and listener and the activity's current supportedMarkets, which may still be null.
 */
package com.evvevik.tfa.activity;

import android.content.Context;

import com.evvevik.gui.callback.StateListener;
import com.evvevik.wellhonest.dialog.FirstTimeDisclaimerDialog;

final class LoginDialogRunnable implements Runnable {

	final TFAEBrokerActivity activity;

	private final Context context;

	private final StateListener listener;

	LoginDialogRunnable(TFAEBrokerActivity activity, Context context, StateListener listener) {
		this.activity = activity;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The null check keeps repeated posts from stacking dialogs; dismissDialogs clears the
		// field so a later post can show a fresh one.
		if(activity.loginDialog == null) {
			activity.loginDialog = new FirstTimeDisclaimerDialog(context, listener, activity.supportedMarkets);
			activity.loginDialog.show();
		}
	}

}
