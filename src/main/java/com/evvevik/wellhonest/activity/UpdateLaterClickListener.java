/*
 * Handles the "later" button of the optional-update dialog. It dismisses the activity's
 * alertDialog, shows the loading dialog, then starts ServerTimeSync with the activity's context.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

import com.evvevik.tfa.core.ServerTimeSync;

final class UpdateLaterClickListener implements DialogInterface.OnClickListener {
    final ShowUpdateDialogTask parentTask;

    UpdateLaterClickListener(ShowUpdateDialogTask showUpdateDialogTask) {
        this.parentTask = showUpdateDialogTask;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses through the activity field rather than the dialogInterface argument.
        this.parentTask.activity.alertDialog.dismiss();
        this.parentTask.activity.showLoadingDialog();
        ServerTimeSync.getInstance().start(this.parentTask.activity.context);
    }
}
