/*
 * Runnable that passes a chart response to the activity's handleChartResponse. It then refreshes
 * the quote labels, setting only the third flag.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.ChartResponse;

final class ChartResponseHandler implements Runnable {
    final StreamingQuotePageActivity activity;

    private final ChartResponse response;

    ChartResponseHandler(StreamingQuotePageActivity activity, ChartResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        StreamingQuotePageActivity.handleChartResponse(this.activity, this.response);
        // This label refresh runs only after handleChartResponse has returned.
        StreamingQuotePageActivity.updateQuoteLabels(this.activity, false, false, true);
    }
}
