/*
 * Runnable that calls the owner's reloadRecords each time it runs.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RedrawTask implements Runnable {
    final AccountTabView owner;

    RedrawTask(final AccountTabView owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        this.owner.reloadRecords();
    }
}
