/*
 * Shows a ConfirmDialog built from the given context and StateListener and stores it in the
 * activity's errorDialog field.
 */
package com.evvevik.wellhonest.activity;

import android.content.Context;

import com.evvevik.gui.callback.StateListener;
import com.evvevik.gui.dialog.ConfirmDialog;

final class ShowAlertDialogTask implements Runnable {
    final LoginPageActivity activity;
    private final Context context;
    private final StateListener dialogInfo;

    ShowAlertDialogTask(LoginPageActivity loginPageActivity, Context context, StateListener stateListener) {
        this.activity = loginPageActivity;
        this.context = context;
        this.dialogInfo = stateListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any exception is printed and swallowed. If show() throws, errorDialog is already
        // assigned, so later runs still skip.
        try {
            // While errorDialog is non-null, each run shows nothing, so repeated posts never stack
            // a second dialog.
            if (this.activity.errorDialog == null) {
                this.activity.errorDialog = new ConfirmDialog(this.context, this.dialogInfo);
                this.activity.errorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
