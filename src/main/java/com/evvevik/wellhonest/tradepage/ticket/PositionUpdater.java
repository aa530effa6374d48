/*
 * Runnable that applies the tick sizes from a ReferenceDataResponse to an OrderEntryTab, then
 * enables its mode buttons.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.api.message.response.ReferenceDataResponse;

final class PositionUpdater implements Runnable {
    final OrderEntryTab form;
    private final ReferenceDataResponse response;

    PositionUpdater(OrderEntryTab form, ReferenceDataResponse response) {
        this.form = form;
        this.response = response;
    }

    @Override
    public final void run() {
        this.form.setTickSizes(this.response.getTickSizes());
        this.form.enableModeButtons();
    }
}
