/*
 * Runnable that calls the owner's scheduleRefresh, which posts a CacheReleaseTask to close the
 * progress dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshTask implements Runnable{

	final WatchlistTab owner;

	RefreshTask(WatchlistTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		this.owner.scheduleRefresh();
		
	}

}
