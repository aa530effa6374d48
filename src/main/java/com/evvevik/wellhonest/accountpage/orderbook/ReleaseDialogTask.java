/*
 * Dismisses the shared loading dialog if one is stored and clears StatusRegistry's reference, so
 * the next InitDialogTask creates a new one; when none is stored it does nothing.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class ReleaseDialogTask implements Runnable {
	final AccountPageTab owner;

	ReleaseDialogTask(AccountPageTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if (StatusRegistry.progressDialog != null) {
				CommonUtils.dismissDialog(StatusRegistry.progressDialog);
				StatusRegistry.progressDialog = null;
			}
		} catch (Exception e) {
			// TODO: handle exception
		}

	}
}
