/*
 * Runnable that StreamingAccountPage posts after a full currency batch; it re-runs that page's
 * starting-tab choice.
 */
package com.evvevik.wellhonest.accountpage.activity;

final class StreamingRefreshTask implements Runnable {
	final StreamingAccountPage page;

	StreamingRefreshTask(StreamingAccountPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		this.page.selectDefaultTab();
	}
}
