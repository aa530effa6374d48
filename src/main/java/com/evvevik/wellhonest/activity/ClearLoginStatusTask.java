package com.evvevik.wellhonest.activity;

/**
 * Makes the same handleLoginFailed call with null as ClearLoginErrorTask.
 */
final class ClearLoginStatusTask implements Runnable {
    final LoginPageActivity activity;

    ClearLoginStatusTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.handleLoginFailed(this.activity, null);
    }
}
