/*
 * Runs the same three recalculations as RefreshPanelsBackupTask: market value, then net asset,
 * then margin value.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshPanelsTask implements Runnable {
    final InfoPageStreaming page;

    RefreshPanelsTask(final InfoPageStreaming page) {
        this.page = page;
    }

    public final void run() {
        page.recalcMarketValue();
        page.updateNetAsset();
        page.updateMarginValue();
    }
}
