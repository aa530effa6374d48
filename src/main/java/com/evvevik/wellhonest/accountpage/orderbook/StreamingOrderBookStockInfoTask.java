/*
 * Carries a reference-data response onto the tab's click handler so applyStockInfo, which stores
 * names and requests per-stock data, runs on that handler's thread.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.message.response.ReferenceDataResponse;

final class StreamingOrderBookStockInfoTask implements Runnable {

    private final ReferenceDataResponse updatePacket;
    final StreamingOrderBookTab host;
    
    StreamingOrderBookStockInfoTask(StreamingOrderBookTab host, ReferenceDataResponse updatePacket) {
        super();
        this.host = host;
        this.updatePacket = updatePacket;
    }
    
    @Override
    public final void run() {
        
        host.applyStockInfo(updatePacket);
    }
}
