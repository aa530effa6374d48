/*
 * Shows a loading dialog for the owning tab's activity and stores it in
 * StatusRegistry.progressDialog. When a dialog is already stored nothing happens, so repeated
 * refresh taps keep a single dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ProgressShowTask implements Runnable {
	final PositionsTab owner;
	
	ProgressShowTask(PositionsTab owner){
		this.owner = owner;
	}
	
	@Override
    public final void run() {
		try {
			if (StatusRegistry.progressDialog == null) {
				StatusRegistry.progressDialog = CommonUtils.showProgressDialog(
						owner.activity, owner.activity.getText(R.string.loadingMessage).toString());
				
			}
		} catch (Exception e) {
			//ignore
		}
	}	
}
