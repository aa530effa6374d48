/*
 * Runs one post-login step. It marks the session expired, may mark login ready depending on the
 * account's market types, resets market data and applies the market language. It then submits
 * login with code 100, but only once both loginReady and accountReady are true on the activity.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;

final class PostLoginSetupTask implements Runnable {
    final LoginPageActivity activity;

    PostLoginSetupTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.markSessionExpired(this.activity);
        AccountSession.getInstance();
        // markLoginReady runs when index futures are absent, or when serverNotified is already set.
        if (!AccountSession.getMarketTypes().contains("MT_INDEX_FUTURES") || this.activity.serverNotified) {
            LoginPageActivity.markLoginReady(this.activity);
        }
        LoginPageActivity loginPageActivity = this.activity;
        LoginPageActivity.resetMarketData();
        LoginPageActivity.applyMarketLanguage(this.activity);
        // Both flags are read after markLoginReady may have run above; if either is still false,
        // run ends without submitting.
        if (this.activity.loginReady && this.activity.accountReady) {
            this.activity.submitLogin((short) 100);
        }
    }
}
