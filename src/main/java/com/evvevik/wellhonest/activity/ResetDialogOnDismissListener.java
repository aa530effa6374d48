package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

final class ResetDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final LoginPageActivity activity;

    ResetDialogOnDismissListener(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Clears the listener before clearLoginProgress so this handler runs once per dialog. Nothing
        // happens when no progress dialog is held.
        if (this.activity.loginProgressDialog != null) {
            this.activity.loginProgressDialog.setOnDismissListener(null);
            LoginPageActivity.clearLoginProgress(this.activity);
        }
    }
}
