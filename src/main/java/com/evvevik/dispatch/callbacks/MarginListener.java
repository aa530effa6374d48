/*
 * Callback interface with one method, onUpdate, taking a TradeOrderResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;

public interface MarginListener {
    public void onUpdate(TradeOrderResponse tradeResponse);
}
