/*
 * Rebuilds an AccountTabView's list for a given index. It clears nameToIndex and applies the index
 * via applyIndex. It then loads displayedRecords with indexToName into the adapter, or clears the
 * adapter when there are no records, and reloads records.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ReloadTask implements Runnable {
    final AccountTabView owner;
    private final int index;

    ReloadTask(final AccountTabView owner, int index) {
        this.owner = owner;
        this.index = index;
    }


    @Override
    public final void run() {
        this.owner.nameToIndex.clear();
        AccountTabView.applyIndex(this.owner, this.index);
        if (this.owner.displayedRecords != null) {
            this.owner.listAdapter.setData(this.owner.displayedRecords, this.owner.indexToName);
            this.owner.reloadRecords();
        }
        else {
            this.owner.listAdapter.clear();
            this.owner.reloadRecords();
        }
    }
}
