/*
 * Restarts the LoginChecker, then asks RequestSender to start a session with the account, session
 * and client ids from AccountSession. A RequestException is only printed, so run never throws it
 * and the caller gets no failure signal.
 */
package com.evvevik.tfa.activity;

import com.evvevik.exception.RequestException;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;
import com.evvevik.account.session.AccountSession;

final class ConnectionRestartRunnable implements Runnable {


	final TFABaseActivity activity;

	ConnectionRestartRunnable(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LoginChecker.getInstance().restart();

		try {
			RequestSender.startSession(AccountSession.getInstance().getAccountId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getClientId());
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

}
