/*
 * Runnable for an OrderEntryTab. It rebuilds the quantity ladder from the form's stored lot size
 * when that is positive, then shows the lot size carried by the PriceUpdate.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.api.quote.response.PriceUpdate;

final class RecordRefresher implements Runnable {
    final OrderEntryTab form;
    private final PriceUpdate response;

    RecordRefresher(OrderEntryTab form, PriceUpdate response) {
        this.form = form;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.form.lotSize > 0) {
            this.form.buildQuantityLadder(this.form.lotSize);
        }
        this.form.showLotSize(this.response.getLotSize());
    }
}
