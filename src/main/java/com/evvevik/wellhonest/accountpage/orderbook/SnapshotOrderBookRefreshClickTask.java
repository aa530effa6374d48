/*
 * Runnable posted by SnapshotOrderBookTab.onUpdate that simulates a refresh tap, so any order
 * update reloads the whole book through onClick.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class SnapshotOrderBookRefreshClickTask
        implements Runnable {
    final SnapshotOrderBookTab page;

    SnapshotOrderBookRefreshClickTask(SnapshotOrderBookTab orderBookTab3) {
        this.page = orderBookTab3;
    }

    @Override
    public final void run() {
        this.page.refreshButton.performClick();
    }
}
