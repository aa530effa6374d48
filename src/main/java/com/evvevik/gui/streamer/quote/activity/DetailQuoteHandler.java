/*
 * Runnable that sorts a detail quote response by its broker-queue flag. Broker-queue responses go
 * to detailResponse and fill the broker queue. All others go to fallbackDetailResponse and fill
 * the trade queue.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.DetailQuoteResponse;

final class DetailQuoteHandler implements Runnable {
    final StreamingQuotePageActivity activity;

    private final DetailQuoteResponse response;

    DetailQuoteHandler(StreamingQuotePageActivity activity, DetailQuoteResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        // Each response replaces only one of the two fields, and the other keeps its last value.
        if (this.response.isBrokerQueue()) {
            this.activity.detailResponse = this.response;
            this.activity.populateBrokerQueue();
        } else {
            this.activity.fallbackDetailResponse = this.response;
            this.activity.populateTradeQueue();
        }

    }
}
