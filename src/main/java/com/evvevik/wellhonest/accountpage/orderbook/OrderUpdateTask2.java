package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

/**
 * Runs applyOrderUpdate for one position record on workerHandler's thread.
 */
final class OrderUpdateTask2 implements Runnable {
	final SummaryTab owner;
	private final AccountPositionResponse order;
	
	OrderUpdateTask2(SummaryTab owner, AccountPositionResponse order){
		this.owner = owner;
		this.order = order;
	}
	
	@Override
    public final void run() {
		this.owner.applyOrderUpdate(this.order);
	}
}
