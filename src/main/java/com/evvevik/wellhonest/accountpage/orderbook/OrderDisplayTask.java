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
     * The push carries both sides: the bid row and the ask row are redrawn from it.
     */
    public final void run() {
        OrderBookPanel.applyAskPrice(page, update);
        OrderBookPanel.applyNominalPrice(page, update);
    }
}
