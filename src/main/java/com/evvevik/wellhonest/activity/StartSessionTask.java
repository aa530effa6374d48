/*
 * Starts the LoginChecker singleton, then opens a request session with the user id, session id and
 * client id read from AccountSession.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;
import com.evvevik.exception.RequestException;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;

final class StartSessionTask implements Runnable {
    final LoginPageActivity activity;

    StartSessionTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // start() sits outside the try, so it runs even when startSession later fails.
        LoginChecker.getInstance().start();
        try {
            RequestSender.getInstance();
            RequestSender.startSession(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getClientId());
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
