/*
 * Runnable that routes a basic quote response to the activity by stock code. A match on the main
 * code updates the main quote, the shared store, the summary, the views and the labels. A match on
 * the related stockCode updates only the related quote, and any other code is ignored.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.util.registry.ValueStore;

final class BasicQuoteResponseHandler implements Runnable {
    final StreamingQuotePageActivity activity;

    private final BasicQuoteResponse response;

    BasicQuoteResponseHandler(StreamingQuotePageActivity activity, BasicQuoteResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        try {
            // The main code is checked first, so a response matching both codes only takes the
            // main branch.
            if (this.activity.mainHandler == this.response.getStockCode()) {
                this.activity.basicQuote = this.response;
                // Publishes the response under a fixed ValueStore key, where any code reading that
                // key sees the latest basic quote.
                ValueStore.getInstance().put("CURRENT_WATCHING_STOCK_BASIC_QUOTE_RESPONSE", this.response);
                StreamingQuotePageActivity.refreshStockSummary(this.activity);
                StreamingQuotePageActivity.updateQuoteViews(this.activity, true, false, false, false);
                StreamingQuotePageActivity.updateQuoteLabels(this.activity, true, false, false);
            } else if (this.activity.stockCode == this.response.getStockCode()) {
                this.activity.relatedBasicQuote = this.response;
                StreamingQuotePageActivity.updateRelatedQuote(this.activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
