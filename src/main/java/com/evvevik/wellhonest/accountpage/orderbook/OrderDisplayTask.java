package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.quote.response.ChartResponse;

final class OrderDisplayTask implements Runnable {
    final OrderBookPanel page;
    private final ChartResponse update;

    OrderDisplayTask(final OrderBookPanel page, final ChartResponse update) {
        this.page = page;
        this.update = update;
    }

    /**
     * A valid chart response opens the trade dialog. Any other response opens the revise dialog
     * instead.
     */
    public final void run() {
        if (update.isValid()) {
            page.showTradeDialog(update);
        } else {
            page.showReviseDialog(update);
        }
    }
}
