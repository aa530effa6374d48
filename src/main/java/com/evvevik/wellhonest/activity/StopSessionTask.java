package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;
import com.evvevik.exception.RequestException;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;

/**
 * Stops the checker first, then sends the stop request with the same three ids StartSessionTask
 * uses.
 */
final class StopSessionTask implements Runnable {
    final LoginPageActivity activity;

    StopSessionTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginChecker.getInstance().stop();
        try {
            RequestSender.getInstance();
            RequestSender.stopSession(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getClientId());
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
