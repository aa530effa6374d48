/*
 * Runnable wrapper that calls reloadRecords on the given AccountTabView when run.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ReflowTask implements Runnable {
    final AccountTabView owner;

    ReflowTask(final AccountTabView owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        this.owner.reloadRecords();
    }
}
