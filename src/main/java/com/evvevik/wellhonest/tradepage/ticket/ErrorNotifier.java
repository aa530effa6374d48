/*
 * Runnable for a failed quote on an OrderEntryTab. It resets the form, dismisses progress through
 * the form's callback, then shows the quote error toast.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import android.content.Context;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ErrorNotifier implements Runnable {
    final OrderEntryTab form;

    ErrorNotifier(final OrderEntryTab form) {
        this.form = form;
    }

    public final void run() {
        this.form.resetForm();
        this.form.callback.hideProgress();
        CommonUtils.showToast((Context) this.form.activity,
                this.form.activity.getText(R.string.quote_error).toString());
    }
}
