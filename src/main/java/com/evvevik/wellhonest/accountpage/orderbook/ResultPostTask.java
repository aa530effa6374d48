/*
 * Carries a reference data reply from onSnapshotUpdate to the handler thread, where cacheNames
 * stores the names and posts a time sort.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.message.response.ReferenceDataResponse;

final class ResultPostTask implements Runnable {
	final AccountPageTab owner;
	private final ReferenceDataResponse result;

	ResultPostTask(AccountPageTab owner, ReferenceDataResponse r) {
		this.owner = owner;
		this.result = r;
	}

	@Override
	public final void run() {
		owner.cacheNames(result);
	}
}
