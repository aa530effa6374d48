package com.evvevik.wellhonest.accountpage.orderbook;

/**
 * Only releases the loading dialog; it reloads no data.
 */
final class ReloadTask2 implements Runnable{

	final WatchlistTab owner;

	ReloadTask2(WatchlistTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.scheduleRefresh();
		
	}

}
