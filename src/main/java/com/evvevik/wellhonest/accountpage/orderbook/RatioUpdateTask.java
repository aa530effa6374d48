/*
 * Runnable that passes one margin ratio response to the owner tab's updateRatio when the tab's
 * handler runs it.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.MarginRatioResponse;

final class RatioUpdateTask implements Runnable{

	private final MarginRatioResponse ratio;
	final WatchlistTab owner;
	

	RatioUpdateTask(WatchlistTab owner,final MarginRatioResponse ratio) {
		this.owner = owner;
		this.ratio = ratio;
	}


	@Override
	public final void run() {
		this.owner.updateRatio(this.ratio);
	}

}
