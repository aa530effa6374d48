/*
 * Runnable that simulates a press of the host tab's refresh button, so order updates reuse the
 * full reload path.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshClickTask implements Runnable {

    final StreamingOrderBookTab host;
    
    RefreshClickTask(StreamingOrderBookTab host) {
        super();
        this.host = host;
    }
    
    @Override
    public final void run() {
        
        host.refreshButton.performClick();
    }
}
