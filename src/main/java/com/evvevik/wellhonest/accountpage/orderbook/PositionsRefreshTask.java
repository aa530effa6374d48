/*
 * Applies a snapshot of code-to-name pairs to a PositionsTab on its workerHandler. Each integer
 * code goes into symbolNames as a five-digit string, the adapter is refilled or cleared, and the
 * progress dialog is dismissed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import java.util.HashMap;
import java.util.Iterator;

final class PositionsRefreshTask implements Runnable {
	final PositionsTab owner;
	private final Iterator keyIterator;
	private final HashMap prices;
	
	PositionsRefreshTask(PositionsTab owner, Iterator iter, HashMap prices){
		this.owner = owner;
		this.keyIterator = iter;
		this.prices = prices;		
	}
	
	@Override
    public final void run() {
		while (this.keyIterator.hasNext()){
			Integer currentNameMapKey = (Integer)keyIterator.next();
			// Codes are zero-padded to five digits, so 700 is stored under "00700", the form
			// onItemClick looks up.
			owner.symbolNames.put(String.format("%05d", currentNameMapKey), (String)prices.get(currentNameMapKey));
		}
		// An empty snapshot clears the list, even when orders are grouped.
		if (prices.size() > 0){
			owner.adapter.setData(owner.keys, owner.ordersByKey, owner.symbolNames);
		}else{
			owner.adapter.clear();
		}
		owner.mainHandler.post(new ProgressDismissTask(owner));
	}
}
