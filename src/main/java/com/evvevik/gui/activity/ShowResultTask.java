/*
 * Runnable that shows an SsmErrorResponse's error message as a toast; MTTabActivity.onUpdate posts
 * it through its handler, so it runs on the UI thread.
 */
package com.evvevik.gui.activity;

import android.content.Context;

import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.util.helper.CommonUtils;

final class ShowResultTask implements Runnable {
    private final SsmErrorResponse result;
    private final Context context;
    final MTTabActivity activity;

    ShowResultTask(MTTabActivity activity, Context context, SsmErrorResponse result) {
        this.activity = activity;

        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        CommonUtils.showToast(this.context, this.result.getErrorMessage());
    }
}
