/*
 * Runnable that dismisses the activity class's shared static progress dialog, but only when one
 * exists and is showing. Running it again after dismissal does nothing.
 */
package com.evvevik.gui.streamer.quote.activity;

final class LoadingDialogDismisser implements Runnable {
    final StreamingQuotePageActivity activity;

    LoadingDialogDismisser(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (StreamingQuotePageActivity.progressDialog != null && StreamingQuotePageActivity.progressDialog.isShowing()) {
            StreamingQuotePageActivity.progressDialog.dismiss();
        }

    }
}
