/*
 * Runnable that empties the quote page: it hides the panels, clears the labels and fields, then
 * resets the paging state.
 */
package com.evvevik.gui.streamer.quote.activity;

final class ViewRefresher implements Runnable {
    final StreamingQuotePageActivity activity;

    ViewRefresher(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        StreamingQuotePageActivity.hideQuotePanels();
        this.activity.clearQuoteLabels();
        this.activity.clearAllFields();
        this.activity.resetPagingState();
    }
}
