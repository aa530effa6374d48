/*
 * Dismiss callback with the same effect as BaseActivityDismissListener: it hands its captured
 * activity to the static clearProgressDialog helper and ignores which dialog closed.
 */
package com.evvevik.tfa.activity;

import android.content.DialogInterface;

/**
 * Every dismissal calls clearProgressDialog on the held activity.
 */
final class BaseActivityDismissRelay implements DialogInterface.OnDismissListener {

    final TFABaseActivity activity;

    BaseActivityDismissRelay(TFABaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        TFABaseActivity.clearProgressDialog(activity);

    }
}
