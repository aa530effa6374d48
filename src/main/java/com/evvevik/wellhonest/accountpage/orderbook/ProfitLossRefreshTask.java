/*
 * Wraps OrderBookPanel.updateProfitLoss in a Runnable, recomputing profit and loss without any new
 * data.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ProfitLossRefreshTask implements Runnable {
    final OrderBookPanel page;

    ProfitLossRefreshTask(final OrderBookPanel page) {
        this.page = page;
    }

    public final void run() {
        page.updateProfitLoss();
    }
}
