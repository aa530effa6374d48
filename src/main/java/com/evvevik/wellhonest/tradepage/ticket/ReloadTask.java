/*
 * Runnable that only asks an OrderEntryTab to recompute its profit.
 */
package com.evvevik.wellhonest.tradepage.ticket;

final class ReloadTask implements Runnable {
    final OrderEntryTab form;

    ReloadTask(OrderEntryTab form) {
        this.form = form;
    }

    public final void run() {
        this.form.updateProfit();
    }
}
