/*
 * Runnable that carries one account position response to the owner tab's addOrder, so the listener
 * callback can hand the work to the tab's handler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

final class OrderAddTask implements Runnable{

	final WatchlistTab owner;
	private final AccountPositionResponse order;
	
	OrderAddTask(WatchlistTab owner, final AccountPositionResponse order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void run() {
		this.owner.addOrder(this.order);
	}

}
