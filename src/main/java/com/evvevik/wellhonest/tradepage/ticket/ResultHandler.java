package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.api.quote.response.ChartResponse;

/**
 * Routes a chart response to the form's loaded or failed handler, based on isSuccess.
 */
final class ResultHandler implements Runnable {
    final OrderEntryTab form;
    private final ChartResponse response;

    ResultHandler(OrderEntryTab form, ChartResponse result) {
        this.form = form;
        this.response = result;
    }

    @Override
    public final void run() {
        // The push carries both sides: the buy (bid) and sell (ask) prices are redrawn from it,
        // unless another code was loaded after it was queued, or the loaded code's tick key has
        // not come yet (its ladder could not be built).
        if ((this.response.getStockCode() == this.form.orderId) && (this.form.tickSizeKey >= 0)) {
            this.form.updateBuyPrice(this.response);
            this.form.updateSellPrice(this.response);
        }
    }
}
