/*
 * Runnable that, when run, passes its stored activity to the activity's static refreshActivity
 * method and does nothing else.
 */
package com.evvevik.gui.streamer.quote.activity;

final class ActivityRefreshTask implements Runnable {
    final StreamingQuotePageActivity activity;

    ActivityRefreshTask(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        StreamingQuotePageActivity.refreshActivity(this.activity);
    }
}
