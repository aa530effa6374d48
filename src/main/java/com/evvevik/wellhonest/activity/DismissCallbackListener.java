package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

/**
 * Forwards every dismissal of its dialog to clearTfaDialog. The dialog argument is ignored.
 */
final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    final LoginPageActivity activity;

    DismissCallbackListener(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LoginPageActivity.clearTfaDialog(this.activity);
    }
}
