/*
 * Recomputes an InfoPageStreaming page's market value, then its net asset and margin values, in
 * that order on each run.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshPanelsBackupTask implements Runnable {
    final InfoPageStreaming page;

    RefreshPanelsBackupTask(final InfoPageStreaming page) {
        this.page = page;
    }

    public final void run() {
        page.recalcMarketValue();
        page.updateNetAsset();
        page.updateMarginValue();
    }
}
