/*
 * Dismiss callback for the suspended-user info dialog shown for error code 13; closing it sends
 * the activity through onPrimaryAction.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

final class SuspendedDismissListener implements DialogInterface.OnDismissListener {
	final LoginResultRunnable parent;

	SuspendedDismissListener(LoginResultRunnable parent) {this.parent = parent;}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.activity.onPrimaryAction();
	}

}
