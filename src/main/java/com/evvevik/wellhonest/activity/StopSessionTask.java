package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;
import com.evvevik.exception.RequestException;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;

/**
 * The index-futures session: restarts the checker, then signs on again with the same three ids
 * StartSessionTask uses (as the TFA page's ConnectionRestartRunnable does).
 */
final class StopSessionTask implements Runnable {
    final LoginPageActivity activity;

    StopSessionTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginChecker.getInstance().restart();
        try {
            RequestSender.getInstance();
            RequestSender.startSession(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getClientId());
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
