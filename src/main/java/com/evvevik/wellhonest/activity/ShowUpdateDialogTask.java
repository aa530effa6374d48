/*
 * Replaces any open alertDialog with a non-cancelable optional-update dialog. The message fills @1
 * with fullVersion and @2 with authResult's version. "Later" goes to UpdateLaterClickListener and
 * "update now" to UpdateNowClickListener.
 */
package com.evvevik.wellhonest.activity;

import android.app.AlertDialog;

import com.evvevik.wellhonest.mtrader.activity.R;

final class ShowUpdateDialogTask implements Runnable {
    final LoginPageActivity activity;

    ShowUpdateDialogTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.alertDialog != null) {
            this.activity.alertDialog.dismiss();
        }
        // The placeholders are the same as in the force-update dialog, but the text comes from the
        // optional-update string.
        String replace = this.activity.context.getResources().getString(R.string.login_page_version_update_msg).replace("@1", this.activity.fullVersion).replace("@2", this.activity.authResult.getVersion());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        builder.setTitle(R.string.login_page_version_update_title);
        builder.setMessage(replace).setCancelable(false).setPositiveButton(R.string.login_page_version_update_later, new UpdateLaterClickListener(this)).setNegativeButton(R.string.login_page_version_update_now, new UpdateNowClickListener(this));
        this.activity.alertDialog = builder.create();
        this.activity.alertDialog.show();
    }
}
