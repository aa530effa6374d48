/*
 * A Runnable whose run only dismisses the activity's loading dialog and keeps no state besides the
 * activity.
 */
package com.evvevik.wellhonest.activity;

final class RefreshLoginTask implements Runnable {
    final LoginPageActivity activity;

    RefreshLoginTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.dismissLoadingDialog();
    }
}
