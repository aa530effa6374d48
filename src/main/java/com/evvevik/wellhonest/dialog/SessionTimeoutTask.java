/*
 * Runs on its own thread as the timeout for a password change request. It sleeps, and unless a
 * reply interrupts it, it hides the spinner, unregisters event listeners and posts
 * ForcedChangeFailureTask to the dialog's handler.
 */
package com.evvevik.wellhonest.dialog;

import com.evvevik.connection.EventDispatcher;
import com.evvevik.util.helper.CommonUtils;

final class SessionTimeoutTask implements Runnable {

	final ChangePasswordDialog owner;
	SessionTimeoutTask(ChangePasswordDialog o) {
		owner = o;
	}
	
	@Override
	public final void run() {
		
		try {
			
			// Waits 30000 ms. An interrupt from cancelTimeout jumps to the catch and ends the
			// thread with no visible change.
			Thread.sleep(30000);
			
			if (owner.progressDialog != null) {
				CommonUtils.dismissDialog(owner.progressDialog);
				owner.progressDialog = null;
			}
			
			EventDispatcher.getInstance().removeNewsListener((byte)101);
			EventDispatcher.getInstance().removeReconnectListener((byte)102);
			EventDispatcher.getInstance().removeConfirmListener((byte)102);
			
			// The failure message is posted through the handler because InfoDialog and the text
			// fields belong to the UI thread.
			owner.handler.post(new ForcedChangeFailureTask(owner));
			
		} catch (InterruptedException e) {
			// interrupted when a response arrives in time
		}
		
	}


}
