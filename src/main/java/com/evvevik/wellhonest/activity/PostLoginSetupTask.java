package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;

/**
 * Post-login steps run in a fixed order. Login is submitted with code 100 only when loginReady and
 * accountReady are both set.
 */
final class PostLoginSetupTask implements Runnable {
    final LoginPageActivity activity;

    PostLoginSetupTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.access$3400(this.activity);
        AccountSession.getInstance();
        // access$3600 runs when index futures are absent, or when serverNotified is already set.
        if (!AccountSession.getMarketTypes().contains("MT_INDEX_FUTURES") || this.activity.serverNotified) {
            LoginPageActivity.access$3600(this.activity);
        }
        LoginPageActivity loginPageActivity = this.activity;
        LoginPageActivity.access$3700();
        LoginPageActivity.access$3800(this.activity);
        if (this.activity.loginReady && this.activity.accountReady) {
            this.activity.submitLogin((short) 100);
        }
    }
}
