/*
 * Carries a margin-ratio response to the handler it is posted on and applies it there through the
 * synchronized updateMarginRatio.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.MarginRatioResponse;

final class UpdateMarginTask implements Runnable {

	final private InfoPageStreaming homePage;

	private final MarginRatioResponse marginRatio;


	UpdateMarginTask( InfoPageStreaming homePage, MarginRatioResponse marginRatio ){

		this.homePage = homePage;
		this.marginRatio = marginRatio;

	}


	@Override
	public final void run(){

		this.homePage.updateMarginRatio( this.marginRatio );
	}
}
