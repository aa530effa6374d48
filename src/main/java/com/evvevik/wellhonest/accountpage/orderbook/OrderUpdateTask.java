/*
 * Applies a quote push to an OrderBookPanel: redraws the bid price, stores the quote's price as
 * the panel's last price, then recomputes profit and loss.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.quote.response.BasicQuoteResponse;

final class OrderUpdateTask implements Runnable {
    final OrderBookPanel page;
    private final BasicQuoteResponse order;

    OrderUpdateTask(final OrderBookPanel page, final BasicQuoteResponse order) {
        this.page = page;
        this.order = order;
    }

    public final void run() {
        OrderBookPanel.applyBidPrice(page, order);
        page.lastPrice = order.getPrice();
        page.updateProfitLoss();
    }
}
