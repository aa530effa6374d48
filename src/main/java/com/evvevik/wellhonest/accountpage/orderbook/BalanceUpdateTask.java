/*
 * Carries one margin-ratio message from SummaryTab.onUpdate onto the SummaryTab's workerHandler,
 * where run passes it to the synchronized applyBalanceUpdate.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.MarginRatioResponse;

final class BalanceUpdateTask implements Runnable {
	final SummaryTab owner;
	private final MarginRatioResponse balance;
	
	BalanceUpdateTask(SummaryTab owner, MarginRatioResponse balance){
		this.owner = owner;
		this.balance = balance;
	}
	
	@Override
    public final void run() {
		this.owner.applyBalanceUpdate(this.balance);
	}
}
