/*
 * Handles the "update now" button. It opens authResult's app link with an ACTION_VIEW intent
 * through the activity context, then dismisses the update dialog.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateNowClickListener implements DialogInterface.OnClickListener {
    final ShowUpdateDialogTask parentTask;

    UpdateNowClickListener(ShowUpdateDialogTask showUpdateDialogTask) {
        this.parentTask = showUpdateDialogTask;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // If no app can handle the parsed link, startActivity throws ActivityNotFoundException,
        // and the dismiss below does not run.
        this.parentTask.activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.parentTask.activity.authResult.getAppLink())));
        this.parentTask.activity.alertDialog.dismiss();
    }
}
