/*
 * Runs on the settings page's handler after a password-change reply. It dismisses the page's
 * progress dialog and clears the shared field, so the next change request creates a new dialog. It
 * then toasts the password_changed text on the owner activity.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.util.helper.CommonUtils;

final class ProgressDismissRunnable implements Runnable {
	final TradeInsideSettingsPageActivity activity;
    private final Activity ownerActivity;

    ProgressDismissRunnable(TradeInsideSettingsPageActivity settingsActivity, Activity activity) {
        this.activity = settingsActivity;
        this.ownerActivity = activity;
      }

    @Override
    public final void run() {
        CommonUtils.dismissDialog(activity.progressDialog);
        this.activity.progressDialog = null;
        CommonUtils.showToast((Context) this.ownerActivity, this.activity.getText(R.string.password_changed).toString());
       }
}
