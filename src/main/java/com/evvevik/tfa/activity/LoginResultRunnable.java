/*
 * Turns an ErrorResponse2 login result into UI on the handler thread. It first hides progress,
 * brings this activity to the front and closes any tfaDialog or errorDialog still showing. It then
 * switches on the error code: 10 and 13 show an InfoDialog, 12 opens a password-change dialog, and
 * every other code shows a SingleButtonDialog. That dialog's type byte depends on the auth method,
 * lookupErrorCode and the retry count. The dismiss listeners lead back to the activity's
 * onPrimaryAction.
 */
package com.evvevik.tfa.activity;

import android.content.Context;
import android.content.Intent;

import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.network.session.SessionState;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.auth.ErrorMessages;
import com.evvevik.tfa.listener.ByteEventListener;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.wellhonest.dialog.ChangePasswordDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

final class LoginResultRunnable implements Runnable {

	final TFAEBrokerActivity activity;

	private final ErrorResponse2 loginResult;
	private final Context context;
	/**
	 * Passed to every SingleButtonDialog built below; TFAEBrokerActivity passes itself here.
	 */
	private final ByteEventListener listener;

	LoginResultRunnable(TFAEBrokerActivity activity, ErrorResponse2 loginResult, Context context, ByteEventListener listener) {
		this.activity = activity;
		this.loginResult = loginResult;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void run() {

		activity.dismissProgress();
		Intent i = new Intent(activity, activity.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(i);

		if(activity.tfaDialog != null && activity.tfaDialog.isShowing()) {
			activity.tfaDialog.dismiss();
			activity.tfaDialog = null;
		}

		if(activity.errorDialog != null && activity.errorDialog.isShowing()) {
			// Clearing the listener first stops the old dialog's dismissal from firing a listener
			// set earlier, such as FailedDismissListener, whose onPrimaryAction would finish this
			// activity.
			activity.errorDialog.setOnDismissListener(null);
			activity.errorDialog.dismiss();
			activity.errorDialog = null;
		}

		// Codes 10, 12 and 13 are handled before any auth-method or retry logic, so they never
		// count as an attempt.
		switch(loginResult.getErrorCode()) {
		case 10:
			activity.errorDialog = new InfoDialog(context);
			activity.errorDialog.setSecondLine(activity.getString(R.string.login_failed_message));
			activity.errorDialog.setOnDismissListener(new FailedDismissListener(this));
			activity.errorDialog.show();
			break;
		case 12:
			// Only a local variable holds this dialog, so the cleanup at the top of run never
			// closes it; its own dismissal leads to onPrimaryAction.
			ChangePasswordDialog dialog = new ChangePasswordDialog(context, SessionState.getInstance().getToken());
			dialog.setOnDismissListener(new DeniedDismissListener(this));
			dialog.show();
			break;
		case 13:
			activity.errorDialog = new InfoDialog(context);
			activity.errorDialog.setSecondLine(context.getString(R.string.error_user_suspended));
			activity.errorDialog.setOnDismissListener(new SuspendedDismissListener(this));
			activity.errorDialog.show();
			break;
		default:
			// In PUSH mode every code outside 10, 12 and 13 shows a type 115 dialog without
			// touching attemptCount.
			if(activity.authMethod == AuthMethod.PUSH) {
				// Codes missing from the ErrorMessages maps show the numeric code in the unknown-error text.
				if(ErrorMessages.errorTitles.containsKey(loginResult.getErrorCode())) {
					activity.tfaDialog = new SingleButtonDialog(context, (byte) 115, listener, ErrorMessages.errorTitles.get(loginResult.getErrorCode()).intValue(), ErrorMessages.errorMessages.get(loginResult.getErrorCode()).intValue());
				} else {
					activity.tfaDialog = new SingleButtonDialog(context, (byte) 115, listener, null, activity.getString(R.string.tfa_dialog_auth_fail_unknown_error, loginResult.getErrorCode()), activity.getString(R.string.tfa_btn_confirm));
				}
				activity.tfaDialog.show();
			} else if(loginResult.lookupErrorCode() == 3011) {
				if(ErrorMessages.errorTitles.containsKey(loginResult.getErrorCode())) {
					activity.tfaDialog = new SingleButtonDialog(context, (byte) 115, listener, ErrorMessages.errorTitles.get(loginResult.getErrorCode()).intValue(), ErrorMessages.errorMessages.get(loginResult.getErrorCode()).intValue());
				} else {
					activity.tfaDialog = new SingleButtonDialog(context, (byte) 115, listener, null, activity.getString(R.string.tfa_dialog_auth_fail_unknown_error, loginResult.getErrorCode()), activity.getString(R.string.tfa_btn_confirm));
				}
				activity.tfaDialog.show();
			} else {
				// Every other failure counts as an attempt. Example: if getMaxRetries() returns 3
				// and attemptCount is 1, the increment makes 2 and a type 113 retry dialog shows.
				// The next such failure makes 3, which is not below 3, so type 114 shows.
				activity.attemptCount++;
				if(activity.attemptCount < TfaSettings.getInstance().getMaxRetries()) {
					if(ErrorMessages.errorTitles.containsKey(loginResult.getErrorCode())) {
						activity.tfaDialog = new SingleButtonDialog(context, (byte) 113, listener, ErrorMessages.errorTitles.get(loginResult.getErrorCode()).intValue(), ErrorMessages.errorMessages.get(loginResult.getErrorCode()).intValue());
						activity.tfaDialog.show();
					} else {
						// Code 11, or a null or empty server message, skips the toast path and
						// falls through to the unknown-error dialog; otherwise showLoginFailure
						// toasts the server text and logs out.
						if (loginResult.getErrorCode() != 11)
						{
							String lErrorMessage = loginResult.getErrorMessage();
							if (lErrorMessage != null && lErrorMessage.length() > 0)
							{
								activity.showLoginFailure(loginResult.getErrorMessage());
								// break leaves the switch, so no tfaDialog is created on this
								// path.
								break;
							}
						}
						// Unmapped codes still inside the retry limit use type 116, like
						// LoginErrorRunnable's fallback, but this one carries the listener.
						activity.tfaDialog = new SingleButtonDialog(context, (byte) 116, listener, null, activity.getString(R.string.tfa_dialog_auth_fail_unknown_error, loginResult.getErrorCode()), activity.getString(R.string.tfa_btn_confirm));
						activity.tfaDialog.show();
					}
				} else {
					// Here too, unmapped codes show the numeric code.
					if(ErrorMessages.errorTitles.containsKey(loginResult.getErrorCode())) {
						// Retries used up: type 114, the byte that TFAEBrokerActivity.onEnabled
						// handles by showing a login-denied dialog of type 115.
						activity.tfaDialog = new SingleButtonDialog(context, (byte) 114, listener, ErrorMessages.errorTitles.get(loginResult.getErrorCode()).intValue(), ErrorMessages.errorMessages.get(loginResult.getErrorCode()).intValue());
					} else {
						activity.tfaDialog = new SingleButtonDialog(context, (byte) 114, listener, null, activity.getString(R.string.tfa_dialog_auth_fail_unknown_error, loginResult.getErrorCode()), activity.getString(R.string.tfa_btn_confirm));
					}
					activity.tfaDialog.show();
				}

			}
		}
	}
}
