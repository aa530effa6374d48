/*
 * Runs on the worker thread started by ChangePasswordDialog.onClick. It opens the connection
 * channels, registers the dialog under code 102 for reply callbacks, stores the login name as the
 * session token, and then sends the old and new passwords.
 */
package com.evvevik.wellhonest.dialog;

import com.evvevik.dispatch.callbacks.QuoteListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.exception.RequestException;
import com.evvevik.network.session.SessionState;

final class ChangePasswordRequestTask implements Runnable {

	final ChangePasswordDialog owner;
	
	private final String loginName;
	
	ChangePasswordRequestTask(ChangePasswordDialog o, String str) {
		owner = o;
		loginName = str;
	}
	
	@Override
	public final void run() {
		
		try {
			
			// Listeners are added before the send, so an early reply still reaches the dialog. A
			// RequestException is only printed, which leaves the timeout task to report failure
			// after 30 seconds.
			ConnectionManager.getInstance().connectChannels();
			EventDispatcher.getInstance().addNewsListener((byte)102, (QuoteListener)owner);						
			EventDispatcher.getInstance().addReconnectListener((byte)102, (RiskListener)owner);
			
			SessionState.getInstance().setToken(loginName);
			MessageSender.getInstance().sendPasswordLoginRequest(owner.oldPassword, owner.newPassword);
			
		} catch (RequestException e) {
			e.printStackTrace();
		}
		
	}

}
