/*
 * Posted when an order-detail request fails or a matching error notice arrives, it only dismisses
 * the progress dialog through mainHandler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class GroupRefreshTask implements Runnable {
	final PositionsTab owner;
	
	GroupRefreshTask(PositionsTab owner){
		this.owner = owner;
	}
	
	@Override
    public final void run(){
		owner.mainHandler.post(new ProgressDismissTask(owner));
	}
}
