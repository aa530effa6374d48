package com.evvevik.tfa.activity;

import android.content.DialogInterface;

/**
 * Any dismissal calls access$800 on the held activity.
 */
final class BaseActivityDismissListener implements DialogInterface.OnDismissListener {

	final TFABaseActivity activity;
	BaseActivityDismissListener(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		TFABaseActivity.access$800(activity);

	}

}
