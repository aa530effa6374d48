/*
 * Recomputes the summary figures of InfoPageStreaming after a price update, and does nothing until
 * at least one price is known. Market value comes first because net asset reads it back from its
 * view; net asset waits for a cash balance, and margin value follows the keep-alive rule of
 * updateMarginRatio.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.network.session.SessionState;

final class SummaryRefreshTask implements Runnable {

	private final InfoPageStreaming homePage;

	SummaryRefreshTask( InfoPageStreaming homePage ){
		this.homePage = homePage;
	}

	@Override
	public final void run(){

		if ( homePage.pricesByCode.size() > 0 ){
			homePage.recalcMarketValue();

			// Ensure cash balance is loaded first
			if ( homePage.cashBalance != null ) homePage.updateNetAsset();


			if ( !SessionState.getInstance().isKeepAlive() && homePage.marginRatioByCode.size() > 0 ){
				homePage.updateMarginValue();
			}

			else{
				if ( SessionState.getInstance().isKeepAlive() ) homePage.marginValueView.setText( "0.00" );
			}
		}

	}

}
