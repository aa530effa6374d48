/*
 * Runnable posted by SnapshotAccountPage after a full currency batch; it re-runs that page's
 * starting-tab choice.
 */
package com.evvevik.wellhonest.accountpage.activity;

final class SnapshotRefreshTask implements Runnable {
	final SnapshotAccountPage page;

	SnapshotRefreshTask(SnapshotAccountPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		this.page.selectDefaultTab();
	}
}
