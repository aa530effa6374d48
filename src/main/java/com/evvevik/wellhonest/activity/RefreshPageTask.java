/*
 * A Runnable holding just the activity whose run only dismisses the loading dialog, like
 * RefreshLoginTask.
 */
package com.evvevik.wellhonest.activity;

final class RefreshPageTask implements Runnable {
    final LoginPageActivity activity;

    RefreshPageTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.dismissLoadingDialog();
    }
}
