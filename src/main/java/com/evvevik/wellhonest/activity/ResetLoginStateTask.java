package com.evvevik.wellhonest.activity;

/**
 * Runs dismissSetupDialog, a static call that takes no activity argument.
 */
final class ResetLoginStateTask implements Runnable {
    final LoginPageActivity activity;

    ResetLoginStateTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity loginPageActivity = this.activity;
        LoginPageActivity.dismissSetupDialog();
    }
}
