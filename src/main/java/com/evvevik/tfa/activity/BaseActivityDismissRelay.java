package com.evvevik.tfa.activity;

import android.content.DialogInterface;

/**
 * Every dismissal calls access$800 on the held activity.
 */
final class BaseActivityDismissRelay implements DialogInterface.OnDismissListener {

    final TFABaseActivity activity;

    BaseActivityDismissRelay(TFABaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        TFABaseActivity.access$800(activity);

    }
}
