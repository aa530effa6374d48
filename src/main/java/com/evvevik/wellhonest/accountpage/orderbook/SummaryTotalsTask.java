/*
 * Carries one account query result from SummaryTab.onUpdate onto its workerHandler, where run
 * passes it to applySummary.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class SummaryTotalsTask implements Runnable {
	final SummaryTab owner;
	private final AccountQueryResponse summary;
	
	SummaryTotalsTask(SummaryTab owner, AccountQueryResponse summary){
		this.owner = owner;
		this.summary = summary;
	}
	
	@Override
    public final void run() {
		owner.applySummary(this.summary);
	}
}
