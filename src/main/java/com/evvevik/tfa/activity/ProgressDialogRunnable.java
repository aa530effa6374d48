/*
 * Shows a ConfirmDialog, kept in the activity's progressDialog2, on the handler thread. It shows
 * at most one until dismissDialogs clears the field.
 */
package com.evvevik.tfa.activity;

import android.content.Context;

import com.evvevik.gui.callback.StateListener;
import com.evvevik.gui.dialog.ConfirmDialog;

final class ProgressDialogRunnable implements Runnable {

    final TFAEBrokerActivity activity;

    private final Context context;

    private final StateListener listener;

    ProgressDialogRunnable(TFAEBrokerActivity activity, Context context, StateListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            if(activity.progressDialog2 == null) {
                activity.progressDialog2 = new ConfirmDialog(context, listener);
                activity.progressDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
