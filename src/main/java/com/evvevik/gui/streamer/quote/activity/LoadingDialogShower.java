/*
 * Runnable that shows the activity's disclaimer dialog on the context stored in ValueStore under
 * the streamer tab key. It hides the keyboard first.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.registry.ValueStore;

final class LoadingDialogShower implements Runnable {
    final StreamingQuotePageActivity activity;

    LoadingDialogShower(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Context currentActivity = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
        // With no stored context nothing happens, and the keyboard is not hidden either.
        if (currentActivity != null) {
            KeyboardManager.getInstance().hideKeyboard();

            try {
                // The dialog is built once per activity and reused; later runs only call show when
                // it is not already showing.
                if (this.activity.disclaimerDialog == null) {
                    this.activity.disclaimerDialog = new DisclaimerDialog(currentActivity);
                }

                if (!this.activity.disclaimerDialog.isShowing()) {
                    this.activity.disclaimerDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
