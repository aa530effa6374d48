/*
 * Two-outcome callback, accept or reject, given to the order detail dialog.
 */
package com.evvevik.wellhonest.tradepage.listener;

public interface TradeCallback {
	
	void onAccept();
	
	void onReject();
   
}
