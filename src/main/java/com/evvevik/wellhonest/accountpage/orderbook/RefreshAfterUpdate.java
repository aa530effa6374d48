/*
 * Posted from the RiskListener error callback; all it does is hide the tab's progress dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshAfterUpdate implements Runnable {
	final AccountPageTab owner;

	RefreshAfterUpdate(AccountPageTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.hideProgress();
	}
}
