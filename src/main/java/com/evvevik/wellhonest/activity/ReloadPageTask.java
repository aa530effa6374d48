/*
 * A Runnable whose run only dismisses the activity's loading dialog, matching RefreshPageTask.
 */
package com.evvevik.wellhonest.activity;

final class ReloadPageTask implements Runnable {
    final LoginPageActivity activity;

    ReloadPageTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.dismissLoadingDialog();
    }
}
