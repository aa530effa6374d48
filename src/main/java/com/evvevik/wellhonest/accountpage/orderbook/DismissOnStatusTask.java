/*
 * Runs on the page's worker handler after an order-query status error and passes progress-dialog
 * dismissal on to the page's UI handler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class DismissOnStatusTask implements Runnable {

	final private TradeRecordPage page;

	DismissOnStatusTask( TradeRecordPage page ){
		this.page = page;
	}

	@Override
	public final void run(){

		this.page.uiHandler.post( new DismissProgressTask( this.page ));
	}
}
