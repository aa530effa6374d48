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
        if (this.response.isSuccess()) {
            this.form.onChartLoaded(this.response);
        } else {
            this.form.onChartFailed(this.response);
        }
    }
}
