package com.evvevik.wellhonest.dialog;

import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Posted by SessionTimeoutTask when no reply came within 30 seconds. It clears the three password
 * fields and shows the forced-change failure message; the timeout task has already hidden the
 * spinner.
 */
final class ForcedChangeFailureTask implements Runnable {

	final ChangePasswordDialog owner;
	ForcedChangeFailureTask(ChangePasswordDialog o) {
		owner = o;
	}
	
	@Override
	public final void run() {
		
		owner.oldPasswordField.setText("");
		owner.newPasswordField.setText("");
		owner.confirmPasswordField.setText("");
		
		InfoDialog info = new InfoDialog(owner.context);
		info.setSecondLine(owner.context.getString(R.string.error_force_password_change_failed));
		info.show();
		
	}
	

}
