package com.evvevik.wellhonest.activity;

/**
 * Passes null to handleLoginFailed, where ShowLoginFailedTask passes the login-failed text.
 */
final class ClearLoginErrorTask implements Runnable {
    final LoginPageActivity activity;

    ClearLoginErrorTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.handleLoginFailed(this.activity, null);
    }
}
