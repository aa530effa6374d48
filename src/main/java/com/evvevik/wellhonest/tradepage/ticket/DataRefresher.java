/*
 * Runnable that, when run, passes an AccountQueryResponse to the TradeForm's showAccountInfo. The
 * form and response are fixed at construction.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class DataRefresher implements Runnable {
    private final AccountQueryResponse response;
    final TradeForm form;

    DataRefresher(final TradeForm form, final AccountQueryResponse response) {
        this.form = form;
        this.response = response;
    }

    @Override
    public final void run() {
        this.form.showAccountInfo(this.response);
    }
}
