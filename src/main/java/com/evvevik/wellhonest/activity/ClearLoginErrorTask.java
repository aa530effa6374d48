package com.evvevik.wellhonest.activity;

/**
 * Passes null to access$1700, where ShowLoginFailedTask passes the login-failed text.
 */
final class ClearLoginErrorTask implements Runnable {
    final LoginPageActivity activity;

    ClearLoginErrorTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.access$1700(this.activity, null);
    }
}
