/*
 * Dismiss callback for the login-failed info dialog shown for error code 10; closing it runs
 * onPrimaryAction on the runnable's activity.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

final class FailedDismissListener implements DialogInterface.OnDismissListener {
	final LoginResultRunnable parent;

	FailedDismissListener(LoginResultRunnable parent) {this.parent = parent;}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.activity.onPrimaryAction();
	}

}
