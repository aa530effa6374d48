/*
 * Runnable that applies a BasicQuoteResponse to an OrderEntryTab. It redraws the last price,
 * stores the price as entryPrice, then recomputes profit. It also toggles the price and volume
 * rows according to the selected order type.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import android.view.View;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class AccountUpdater implements Runnable {
    final OrderEntryTab form;
    private final BasicQuoteResponse response;

    AccountUpdater(final OrderEntryTab form, BasicQuoteResponse response) {
        this.form = form;
        this.response = response;
    }

    @Override
    public final void run() {
        this.form.updateLastPrice(this.response);
        this.form.entryPrice = this.response.getPrice();
        this.form.updateProfit();
        // Row visibility changes only when the response has a last price. 8 is View.GONE and 0
        // is View.VISIBLE.
        if (this.response.getPrice() >= 0) {
            String typeText = StatusRegistry.sortFlagToText(this.form.activity, 512);
            String selectedText = this.form.orderTypeSpinner.getSelectedItem().toString();
            // When the selected order type equals the text for sort flag 512, the price row is
            // hidden. Otherwise both rows are shown; the volume row is never hidden here.
            if (typeText.equals(selectedText)) {
                this.form.priceRow.setVisibility(View.GONE);
            } else {
                this.form.priceRow.setVisibility(View.VISIBLE);
                this.form.volumeRow.setVisibility(View.VISIBLE);
            }
        }
    }
}
