/*
 * Runnable that restores the last watched stock code from ValueStore into the LoginPageState
 * field. It then starts a search by clicking the search button.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.util.registry.ValueStore;

final class WatchingStockCodeApplier implements Runnable {
    final StreamingQuotePageActivity activity;

    WatchingStockCodeApplier(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Object watchingStockCode = ValueStore.getInstance().get("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE");
        if (watchingStockCode != null) {
            String stockCode = String.valueOf(watchingStockCode);
            // Nothing happens if the stored value is empty or the field does not exist yet.
            if (!"".equalsIgnoreCase(stockCode) && this.activity.LoginPageState != null) {
                // Takes the first five characters, matching the zero-padded code StockNameUpdater
                // stores. A stored value shorter than five characters makes substring throw.
                this.activity.LoginPageState.setText(stockCode.substring(0, 5));
                this.activity.searchButton.performClick();
            }
        }
    }
}
