package com.evvevik.wellhonest.activity;

/**
 * Dismisses the loading dialog before handing the stored index to showTfaDialog.
 */
final class DelayedStepTask implements Runnable {
    final LoginPageActivity activity;
    private final int index;

    DelayedStepTask(LoginPageActivity loginPageActivity, int i) {
        this.activity = loginPageActivity;
        this.index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.dismissLoadingDialog();
        LoginPageActivity.showTfaDialog(this.activity, this.index);
    }
}
