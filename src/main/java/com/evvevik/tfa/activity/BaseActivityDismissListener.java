/*
 * Dismiss callback that passes the activity captured at construction to the static
 * TFABaseActivity.clearProgressDialog helper and ignores the dialog argument.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

/**
 * Any dismissal calls clearProgressDialog on the held activity.
 */
final class BaseActivityDismissListener implements DialogInterface.OnDismissListener {

	final TFABaseActivity activity;
	BaseActivityDismissListener(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		TFABaseActivity.clearProgressDialog(activity);

	}

}
