/*
 * Handles an ErrorResponse on the handler thread. It hides the progress display, brings this
 * activity back to the front, then stores and shows a single-button dialog that explains the error
 * code.
 */
package com.evvevik.tfa.activity;

import android.content.Context;
import android.content.Intent;

import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.tfa.auth.ErrorMessages;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

final class LoginErrorRunnable implements Runnable {

	final TFAEBrokerActivity activity;

	private final ErrorResponse loginResult;
	private final Context context;

	LoginErrorRunnable(TFAEBrokerActivity activity, ErrorResponse error, Context context) {
		this.activity = activity;
		this.loginResult = error;
		this.context = context;
	}

	@Override
	public final void run() {

		activity.dismissProgress();
		Intent i = new Intent(activity, activity.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(i);

		// Codes found in ErrorMessages use their mapped title and message resource ids with dialog
		// type 112; this branch needs errorMessages to hold every key that errorTitles holds.
		if(ErrorMessages.errorTitles.containsKey(loginResult.getCode())) {
			activity.tfaDialog = new SingleButtonDialog(context, (byte) 112, null, ErrorMessages.errorTitles.get(loginResult.getCode()).intValue(), ErrorMessages.errorMessages.get(loginResult.getCode()).intValue());
			activity.tfaDialog.show();
		} else {
			// Unknown codes fall back to type 116 with no title, the code formatted into the
			// unknown-error string, and an explicit confirm label; neither branch passes a
			// listener.
			activity.tfaDialog = new SingleButtonDialog(context, (byte) 116, null, null, activity.getString(R.string.tfa_dialog_auth_fail_unknown_error, loginResult.getCode()), activity.getString(R.string.tfa_btn_confirm));
			activity.tfaDialog.show();
		}
	}

}
