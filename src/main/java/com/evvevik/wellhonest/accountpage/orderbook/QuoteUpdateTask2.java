package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Runs applyStockInfo for one reference data reply on the handler's thread.
 */
final class QuoteUpdateTask2 implements Runnable {

    private final ReferenceDataResponse updatePacket;
    final OrderBookTab2 host;
    
    QuoteUpdateTask2(OrderBookTab2 host, ReferenceDataResponse updatePacket) {
        super();
        this.host = host;
        this.updatePacket = updatePacket;
    }
    
    @Override
    public final void run() {
        
        host.applyStockInfo(updatePacket);
    }
}
