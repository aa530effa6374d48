/*
 * Runnable that resets the activity's quote state and then refreshes the quote views and labels.
 * The views get only their third flag set, and the labels only their second.
 */
package com.evvevik.gui.streamer.quote.activity;

final class ReloadTask implements Runnable {
    final StreamingQuotePageActivity activity;

    ReloadTask(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        StreamingQuotePageActivity.resetQuoteState(this.activity);
        StreamingQuotePageActivity.updateQuoteViews(this.activity, false, false, true, false);
        StreamingQuotePageActivity.updateQuoteLabels(this.activity, false, true, false);
    }
}
