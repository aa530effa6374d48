package com.evvevik.wellhonest.activity;

import com.evvevik.request2.LoginChecker;

/**
 * The index-futures session: makes sure the streaming connections are open. The trade server
 * that carries the futures is opened by the same start() and signed on by StartSessionTask's
 * startSession, so nothing is signed off or on again here.
 */
final class StartStreamingTask implements Runnable {
    final LoginPageActivity activity;

    StartStreamingTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginChecker.getInstance().start();
    }
}
