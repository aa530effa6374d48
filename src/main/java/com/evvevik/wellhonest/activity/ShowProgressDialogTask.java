/*
 * Shows a FirstTimeDisclaimerDialog built from the context, the StateListener and the activity's
 * marketSet, keeping it in disclaimerDialog.
 */
package com.evvevik.wellhonest.activity;

import android.content.Context;

import com.evvevik.gui.callback.StateListener;
import com.evvevik.wellhonest.dialog.FirstTimeDisclaimerDialog;

final class ShowProgressDialogTask implements Runnable {
    final LoginPageActivity activity;
    private final Context context;
    private final StateListener dialogInfo;

    ShowProgressDialogTask(LoginPageActivity loginPageActivity, Context context, StateListener stateListener) {
        this.activity = loginPageActivity;
        this.context = context;
        this.dialogInfo = stateListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs are no-ops while disclaimerDialog is set. Unlike ShowAlertDialogTask there is no
        // try/catch, so a failure in construction or show() propagates out of run.
        if (this.activity.disclaimerDialog == null) {
            this.activity.disclaimerDialog = new FirstTimeDisclaimerDialog(this.context, this.dialogInfo, this.activity.marketSet);
            this.activity.disclaimerDialog.show();
        }
    }
}
