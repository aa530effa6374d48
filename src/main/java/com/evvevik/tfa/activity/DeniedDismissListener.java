/*
 * LoginResultRunnable gives this dismiss callback to the change-password dialog; closing that
 * dialog runs the owning activity's onPrimaryAction.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

final class DeniedDismissListener implements DialogInterface.OnDismissListener {
	final LoginResultRunnable parent;

	DeniedDismissListener(LoginResultRunnable parent) {this.parent = parent;}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.activity.onPrimaryAction();
	}

}
