/*
 * Dismissing a dialog that carries this listener runs the held activity's onPrimaryAction,
 * whatever the cause of the dismissal.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

final class ActivityExitDismissListener implements DialogInterface.OnDismissListener {
	final TFABaseActivity activity;

	ActivityExitDismissListener(TFABaseActivity activity) {this.activity = activity;}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.onPrimaryAction();
	}

}
