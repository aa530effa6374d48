/*
 * Posted to the UI handler when an ErrorResponse2 arrives. It hides the spinner, empties the three
 * password fields, and shows the response's error message in an InfoDialog.
 */
package com.evvevik.wellhonest.dialog;

import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.helper.CommonUtils;

final class ChangeResponseErrorTask implements Runnable {

	final ChangePasswordDialog owner;
	
	private final ErrorResponse2 response;
	
	ChangeResponseErrorTask(ChangePasswordDialog o, ErrorResponse2 parms) {
		owner = o;
		response = parms;
	}
	
	@Override
	public final void run() {
		
		if (owner.progressDialog != null) {
			CommonUtils.dismissDialog(owner.progressDialog);
			owner.progressDialog = null;
		}
		
		// The fields are cleared before the message appears, so dismissing it leaves a blank form
		// ready for a new attempt.
		owner.oldPasswordField.setText("");
		owner.newPasswordField.setText("");
		owner.confirmPasswordField.setText("");
		
		InfoDialog info = new InfoDialog(owner.context);
		info.setSecondLine(response.getErrorMessage());
		info.show();
		
	}


}
