/*
 * Closes the change-password dialog when the user dismisses the success message;
 * ChangePasswordDialog.dismiss also unregisters its event listeners.
 */
package com.evvevik.wellhonest.dialog;

import android.content.DialogInterface;

final class ChangeSuccessDismissListener implements DialogInterface.OnDismissListener {

	final ChangeSuccessTask parent;
	ChangeSuccessDismissListener(ChangeSuccessTask p) {
		parent = p;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.owner.dismiss();
	}
	
}
