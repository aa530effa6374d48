/*
 * Carries an account response to the handler it is posted on and applies it there through the
 * synchronized updateAccount.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class UpdateAccountTask implements Runnable {

	final private InfoPageStreaming homePage;

	private final AccountQueryResponse account;

	UpdateAccountTask( InfoPageStreaming homePage, AccountQueryResponse account ){

		this.homePage = homePage;
		this.account = account;
	}

	@Override
	public final void run() {

		this.homePage.updateAccount( account );
	}
}
