package com.evvevik.wellhonest.accountpage.orderbook;

/**
 * Replays a refresh button click on the handler's thread.
 */
final class RefreshClickTask implements Runnable {

    final OrderBookTab2 host;
    
    RefreshClickTask(OrderBookTab2 host) {
        super();
        this.host = host;
    }
    
    @Override
    public final void run() {
        
        host.refreshButton.performClick();
    }
}
