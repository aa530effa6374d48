/*
 * Runs on the tab's click handler to reorder the tab's order list by the chosen mode, hand the
 * result and stock names to the list adapter, then hide the loading dialog. Modes 1, 2 and 3 each
 * pick a comparator and then reverse the sorted list. Any other mode, or a null list, leaves the
 * order unchanged.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.wellhonest.accountpage.sort.OrderStatusTimeComparator;
import com.evvevik.wellhonest.accountpage.sort.OrderTimeSafeComparator;
import com.evvevik.wellhonest.accountpage.sort.OrderZeroFirstTimeComparator;

import java.util.Collections;

final class SortTask implements Runnable {
    
    final StreamingOrderBookTab host;
    private final int sortMode;
    
    SortTask(StreamingOrderBookTab host, int sortMode) {
        super();
        this.host = host;
        this.sortMode = sortMode;
    }
    
    @Override
    public final void run() {
        
        host.codeToId.clear();
        
        // A null list forces case 0, so no sort touches it; the null case is then handled below by
        // clearing the adapter.
        switch(host.orderList == null ? 0 : sortMode) {
        case 1:
            Collections.sort(host.orderList, new OrderTimeSafeComparator());
            // Reversing after the sort puts the element the comparator ranks last at the top of
            // the displayed list.
            Collections.reverse(host.orderList);
            break;
        case 2:
            Collections.sort(host.orderList, new OrderStatusTimeComparator());
            Collections.reverse(host.orderList);
            break;
        case 3:
            Collections.sort(host.orderList, new OrderZeroFirstTimeComparator());
            Collections.reverse(host.orderList);
            break;
        default:
            break;
        }
        
        // Either branch releases the loading dialog, so every sort request ends the dialog that
        // its click or reload showed.
        if(host.orderList != null) {
            host.orderAdapter.setData(host.orderList, host.stockNames);
            host.releaseStockCache();
        } else {
            host.orderAdapter.clear();
            host.releaseStockCache();
        }
    }
}
