/*
 * Runnable posted by SnapshotOrderBookTab.onResult(int) that sorts the tab's displayedOrders in
 * place using the comparator chosen by the code, then hands the list to the adapter. For codes 1,
 * 2 and 3, it sorts ascending by that code's comparator and then reverses, so the list ends in
 * descending comparator order; any other code leaves the order unchanged. In every case it posts
 * the dismiss task, which closes the loading dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.wellhonest.accountpage.sort.OrderStatusTimeComparator;
import com.evvevik.wellhonest.accountpage.sort.OrderTimeSafeComparator;
import com.evvevik.wellhonest.accountpage.sort.OrderZeroFirstTimeComparator;

import java.util.Collections;

final class SortOrdersTask
        implements Runnable {
    final SnapshotOrderBookTab page;
    private final int sortType;

    SortOrdersTask(SnapshotOrderBookTab orderBookTab3, int sortType) {
        this.page = orderBookTab3;
        this.sortType = sortType;
    }

    @Override
    public final void run() {
        // CLEAR THE MAPPING LIST
        this.page.idByCode.clear();

        switch (this.sortType) {
            case 1:
                try {
                    // A sort failure is printed and swallowed, and the adapter is still updated
                    // below.
                    Collections.sort(this.page.displayedOrders, new OrderTimeSafeComparator());

                    Collections.reverse(this.page.displayedOrders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Collections.sort(this.page.displayedOrders, new OrderStatusTimeComparator());

                    Collections.reverse(this.page.displayedOrders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    Collections.sort(this.page.displayedOrders, new OrderZeroFirstTimeComparator());

                    Collections.reverse(this.page.displayedOrders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        // POST-PROCESSING - UPDATE UI
        if (null != this.page.displayedOrders) {
            this.page.displayedOrders.size();

            // The adapter receives both the orders and the name map, so names merged by the quote
            // task are shown alongside them.
            this.page.orderAdapter.setData(this.page.displayedOrders, this.page.stockNames);
            this.page.releaseCache();
        }
        // HAVEN'T GOT ANYTHING TO SHOW, CLEAR UI
        else {
            // displayedOrders stays null until loadOrders first runs; until then the adapter is
            // simply cleared.
            this.page.orderAdapter.clear();
            this.page.releaseCache();
        }
    }
}
