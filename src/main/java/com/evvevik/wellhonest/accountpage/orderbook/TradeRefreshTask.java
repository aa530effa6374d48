/*
 * Posted on a matching PositionsTab error notice; it only posts ProgressDismissTask to
 * mainHandler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class TradeRefreshTask implements Runnable {
	final PositionsTab owner;
	
	TradeRefreshTask(PositionsTab owner){
		this.owner = owner;
	}
	
	@Override
    public final void run() {
		owner.mainHandler.post(new ProgressDismissTask(owner));
	}
}
