/*
 * Callback for reporting realtime state, a code and a text.
 */
package com.evvevik.wellhonest.tradepage.listener;

public interface StatusListener {
	void postStatus(boolean realtime, int stockCode, String symbol);
}
