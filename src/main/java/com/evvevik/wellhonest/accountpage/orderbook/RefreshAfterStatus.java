/*
 * Posted from the HoldingListener error callback; all it does is hide the tab's progress dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class RefreshAfterStatus implements Runnable {
	final AccountPageTab owner;

	RefreshAfterStatus(AccountPageTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.hideProgress();
	}
}
