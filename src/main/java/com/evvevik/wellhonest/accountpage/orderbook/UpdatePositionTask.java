/*
 * Carries one position response to the handler it is posted on and applies it there through the
 * synchronized updatePosition.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

final class UpdatePositionTask implements Runnable {

	final private InfoPageStreaming homePage;

	private final AccountPositionResponse position;

	UpdatePositionTask( InfoPageStreaming homePage, AccountPositionResponse position ){

		this.homePage = homePage;
		this.position = position;

	}

	@Override
	public final void run(){

		this.homePage.updatePosition( this.position );
	}
}
