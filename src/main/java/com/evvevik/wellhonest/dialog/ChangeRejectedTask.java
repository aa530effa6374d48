/*
 * Posted to the UI handler when the server answers with an ErrorResponse. It hides the progress
 * spinner, clears all three password fields so the user types them again, and shows the response
 * message in an InfoDialog.
 */
package com.evvevik.wellhonest.dialog;

import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.helper.CommonUtils;

final class ChangeRejectedTask implements Runnable {
				
	final ChangePasswordDialog owner;
	
    private final ErrorResponse failure;
	
	ChangeRejectedTask(ChangePasswordDialog o, ErrorResponse parms) {
		owner = o;
		failure = parms;
	}
	
	@Override
	public final void run() {
		
		// This step is skipped when the timeout task has already dismissed the spinner and cleared
		// the field.
		if (owner.progressDialog != null) {
			CommonUtils.dismissDialog(owner.progressDialog);
			owner.progressDialog = null;
		}
		
		owner.oldPasswordField.setText("");
		owner.newPasswordField.setText("");
		owner.confirmPasswordField.setText("");
		
		InfoDialog info = new InfoDialog(owner.context);
		info.setSecondLine(failure.getMessage());
		info.show();
		
	}
	

}
