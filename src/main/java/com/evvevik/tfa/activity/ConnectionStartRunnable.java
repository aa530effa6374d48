/*
 * Performs the same session-start request as ConnectionRestartRunnable, but calls
 * LoginChecker.start() first instead of restart(). A RequestException is caught and printed, so
 * run never throws it.
 */
package com.evvevik.tfa.activity;

import com.evvevik.exception.RequestException;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;
import com.evvevik.account.session.AccountSession;

final class ConnectionStartRunnable implements Runnable {

	final TFABaseActivity activity;

	ConnectionStartRunnable(TFABaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LoginChecker.getInstance().start();

		try {
			RequestSender.startSession(AccountSession.getInstance().getAccountId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getClientId());
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}
}
