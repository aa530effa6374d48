package com.evvevik.wellhonest.dialog;

import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Posted after a successful change. It hides the spinner and shows a titled success message whose
 * dismissal closes the whole change-password dialog.
 */
final class ChangeSuccessTask implements Runnable {

	final ChangePasswordDialog owner;
	ChangeSuccessTask(ChangePasswordDialog o) {
		owner = o;
	}
	
	@Override
	public final void run() {
		
		if (owner.progressDialog != null) {
			CommonUtils.dismissDialog(owner.progressDialog);
			owner.progressDialog = null;
		}
		
		InfoDialog info = new InfoDialog(owner.context);
		// The listener is attached before show, so closing the message by any means also closes
		// the owner dialog.
		info.setOnDismissListener(new ChangeSuccessDismissListener(this));
		info.setFirstLine(owner.context.getString(R.string.success_password_change_title));
		info.setSecondLine(owner.context.getString(R.string.success_password_change_body));
		info.show();
		
	}


}
