/*
 * Carries one quote result from SummaryTab.onResult onto its workerHandler, where run passes it to
 * applyQuoteUpdate.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.quote.data.ResultItem;

final class SummaryQuoteUpdateTask implements Runnable {
	final SummaryTab owner;
	private final ResultItem quote;
	
	SummaryQuoteUpdateTask(SummaryTab owner, ResultItem quote){
		this.owner = owner;
		this.quote = quote;
	}
	
	@Override
    public final void run() {
		this.owner.applyQuoteUpdate(this.quote);
	}
}
