/*
 * Replaces any open alertDialog with a non-cancelable update dialog built from the force-update
 * message. Its positive button gets LogoutDialogListener and its negative button
 * UpdateLinkClickListener. Each listener receives this task so it can reach the activity.
 */
package com.evvevik.wellhonest.activity;

import android.app.AlertDialog;

import com.evvevik.wellhonest.mtrader.activity.R;

final class ShowForceUpdateDialogTask implements Runnable {
    final LoginPageActivity activity;

    ShowForceUpdateDialogTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The field is overwritten below, so the earlier dialog is dismissed first rather than
        // left on screen.
        if (this.activity.alertDialog != null) {
            this.activity.alertDialog.dismiss();
        }
        // Each replace changes every occurrence. For example, "Have @1, need @2" with fullVersion
        // "1.0" and a server version "2.0" becomes "Have 1.0, need 2.0".
        String replace = this.activity.context.getString(R.string.login_page_version_force_update_msg).replace("@1", this.activity.fullVersion).replace("@2", this.activity.authResult.getVersion());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        builder.setTitle(R.string.login_page_version_update_title);
        // With setCancelable(false), the back key does not close the dialog; only the two buttons
        // do.
        builder.setMessage(replace).setCancelable(false).setPositiveButton(R.string.login_page_version_update_cancel, new LogoutDialogListener(this)).setNegativeButton(R.string.login_page_version_update_now, new UpdateLinkClickListener(this));
        this.activity.alertDialog = builder.create();
        this.activity.alertDialog.show();
    }
}
