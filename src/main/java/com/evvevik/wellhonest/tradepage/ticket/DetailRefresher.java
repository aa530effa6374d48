/*
 * Runnable that, when run, passes an AccountQueryResponse to the OrderEntryTab's showAccountInfo.
 * The form and response are fixed at construction.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class DetailRefresher implements Runnable {
    final OrderEntryTab form;
    private final AccountQueryResponse response;
    
    DetailRefresher(final OrderEntryTab form, final AccountQueryResponse response) {
        this.form = form;
        this.response = response;
    }

    @Override
    public final void run() {
        this.form.showAccountInfo(this.response);
    }
}
