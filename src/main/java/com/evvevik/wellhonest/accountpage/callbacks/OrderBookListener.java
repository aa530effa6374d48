/*
 * Callbacks for a start event, a symbol string, and a stop event.
 */
package com.evvevik.wellhonest.accountpage.callbacks;

public interface OrderBookListener {
    void onStart();

    void onSymbol(String symbol);

    void onStop();
}
