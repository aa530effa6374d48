/*
 * Runnable that shows an ErrorResponse2's error message as a toast; MTTabActivity.onUpdate posts
 * it through its handler, so it runs on the UI thread.
 */
package com.evvevik.gui.activity;

import android.content.Context;

import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.util.helper.CommonUtils;

final class ShowDataTask implements Runnable {
    private final ErrorResponse2 message;
    private final Context context;
    final MTTabActivity activity;

    ShowDataTask(MTTabActivity activity, Context context, ErrorResponse2 message) {
        this.activity = activity;

        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        CommonUtils.showToast(this.context, this.message.getErrorMessage());
    }
}
