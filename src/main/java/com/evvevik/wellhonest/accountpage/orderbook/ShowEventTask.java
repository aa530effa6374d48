/*
 * Carries one account query response to OrderBookPanel.showAccountInfo, which displays it on the
 * given panel when this task runs.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class ShowEventTask implements Runnable {
    final OrderBookPanel page;
    private final AccountQueryResponse event;

    ShowEventTask(final OrderBookPanel page, final AccountQueryResponse event) {
        this.page = page;
        this.event = event;
    }

    public final void run() {
        OrderBookPanel.showAccountInfo(page, event);
    }
}
