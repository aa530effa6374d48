/*
 * Runs on m_InitHandler and shows the loading dialog, creating it only when StatusRegistry holds
 * none, so repeated showProgress calls leave a single dialog; any exception is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class InitDialogTask implements Runnable {
	final AccountPageTab owner;

	InitDialogTask(AccountPageTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if (StatusRegistry.progressDialog == null) {
				StatusRegistry.progressDialog = CommonUtils.showProgressDialog(owner.m_Activity, owner.m_Activity.getText(R.string.loading_message).toString());
			}
		} catch (Exception e) {
			// TODO: handle exception
		}
	}
}
