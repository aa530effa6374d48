/*
 * Runnable that looks up the name for the activity's main code in a stock name response and sets
 * up the page for a found or a missing stock. A non-empty name enables the action button, shows
 * the name, starts the charts and records the code in ValueStore. A null or empty name shows a
 * not-found message, dismisses any showing progress dialog, and clears the fields, the labels and
 * the panels. noStockFlag records which branch ran last.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.view.View;

import com.evvevik.api.quote.response.StockNameResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

final class StockNameUpdater implements Runnable {
    final StreamingQuotePageActivity activity;

    private final StockNameResponse response;

    StockNameUpdater(StreamingQuotePageActivity activity, StockNameResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public final void run() {
        String stockName = this.response.getStockName(this.activity.mainHandler);
        if (stockName != null && !"".equals(stockName)) {
            this.activity.actionButton.setEnabled(true);
            this.activity.actionButton.setVisibility(View.VISIBLE);
            this.activity.noStockFlag = false;
            this.activity.statusTextView.setText(this.response.getStockName(this.activity.mainHandler));
            StreamingQuotePageActivity.showStockName(this.activity, this.activity.mainHandler);
            this.activity.startCharts(this.activity.mainHandler);
            // %05d pads the code to five digits, so 5 becomes 00005. WatchingStockCodeApplier
            // reads this key back and takes its first five characters.
            ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", String.format("%05d", this.activity.mainHandler));
            // The input field gets the code through NumberFormatter's formatInt with mode 1.
            this.activity.LoginPageState.setText(NumberFormatter.getInstance().formatInt(1, this.activity.mainHandler));
        } else {
            this.activity.statusTextView.setText(R.string.stock_not_found);
            // The dialog is only dismissed when it exists and is showing, so a missing stock
            // leaves no spinner on screen.
            if (StreamingQuotePageActivity.progressDialog != null && StreamingQuotePageActivity.progressDialog.isShowing()) {
                StreamingQuotePageActivity.progressDialog.dismiss();
            }

            this.activity.clearAllFields();
            this.activity.actionButton.setEnabled(false);
            this.activity.actionButton.setVisibility(View.GONE);
            this.activity.noStockFlag = true;
            this.activity.clearQuoteLabels();
            StreamingQuotePageActivity.hideQuotePanels();
        }

    }
}
