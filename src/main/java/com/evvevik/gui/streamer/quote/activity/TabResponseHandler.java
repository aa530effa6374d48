/*
 * Runnable that routes a quote snapshot by stock code. A match on the main code stores it as the
 * main snapshot and refreshes the summary and the views, with only the fourth view flag set. A
 * match on the related stockCode stores it as the related snapshot. Any other code is ignored.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.QuoteSnapshotResponse;

final class TabResponseHandler implements Runnable {
    final StreamingQuotePageActivity activity;

    private final QuoteSnapshotResponse response;

    TabResponseHandler(StreamingQuotePageActivity activity, QuoteSnapshotResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        // The main code is checked first, so a snapshot matching both codes only updates the main
        // snapshot.
        if (this.activity.mainHandler == this.response.getStockCode()) {
            this.activity.stockQuoteSnapshot = this.response;
            StreamingQuotePageActivity.refreshStockSummary(this.activity);
            StreamingQuotePageActivity.updateQuoteViews(this.activity, false, false, false, true);
        } else if (this.activity.stockCode == this.response.getStockCode()) {
            this.activity.relatedStockQuote = this.response;
            StreamingQuotePageActivity.updateRelatedQuote(this.activity);
        }
    }
}
