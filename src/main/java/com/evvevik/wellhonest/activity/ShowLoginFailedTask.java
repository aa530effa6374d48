package com.evvevik.wellhonest.activity;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Hands the localized login-failed text to handleLoginFailed. The clear tasks pass null instead.
 */
final class ShowLoginFailedTask implements Runnable {
    final LoginPageActivity activity;

    ShowLoginFailedTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.handleLoginFailed(this.activity, this.activity.getText(R.string.login_failed_message).toString());
    }
}
