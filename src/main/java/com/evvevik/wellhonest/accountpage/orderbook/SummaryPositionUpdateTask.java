/*
 * Carries one position message from SummaryTab.onUpdate onto its workerHandler, where run passes
 * it to the synchronized applyOrderUpdate.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

final class SummaryPositionUpdateTask implements Runnable {
	final SummaryTab owner;
	private final AccountPositionResponse order;
	
	SummaryPositionUpdateTask(SummaryTab owner, AccountPositionResponse order){
		this.owner = owner;
		this.order = order;
	}
	
	@Override
    public final void run() {
		this.owner.applyOrderUpdate(this.order);
	}
}
