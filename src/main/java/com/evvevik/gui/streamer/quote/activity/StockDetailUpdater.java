/*
 * Runnable that handles a stock detail response. It rebuilds the quote-type radios and refreshes
 * the views, the trade data and the stock data for the main code. For responses whose type is not
 * 1, it also updates the stock name and may switch the related stockCode.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.StockDetailResponse;
import com.evvevik.api.model.Instrument;

final class StockDetailUpdater implements Runnable {
    final StreamingQuotePageActivity activity;

    private final StockDetailResponse response;

    StockDetailUpdater(StreamingQuotePageActivity activity, StockDetailResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        this.activity.setupQuoteTypeRadios();
        StreamingQuotePageActivity.updateQuoteViews(this.activity, false, true, false, false);
        StreamingQuotePageActivity.refreshTradeData(this.activity);
        StreamingQuotePageActivity.refreshStockData(this.activity, this.activity.mainHandler);
        if (this.response.getType() != 1) {
            this.activity.updateStockName(this.response.getStockCode());
            // A null securityMap still lets the name update run; only the instrument lookup is
            // skipped.
            if (this.activity.securityMap != null) {
                Instrument security = this.activity.securityMap.get(this.response.getStockCode());
                // Only an instrument found with a non-null but empty name makes the activity
                // unsubscribe the response's code and store it as stockCode.
                // BasicQuoteResponseHandler and TabResponseHandler compare against stockCode for
                // related quotes.
                if (security != null && security.getName() != null && "".equals(security.getName())) {
                    this.activity.unsubscribeStockQuote(this.response.getStockCode());
                    this.activity.stockCode = this.response.getStockCode();
                }
            }
        }

    }
}
