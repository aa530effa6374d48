/*
 * Runnable that shows the shared loading progress dialog kept in StatusRegistry. It builds the
 * dialog from the owner tab's activity only when none is open, and it ignores any exception raised
 * while creating it.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class CacheLoadTask implements Runnable{

	final WatchlistTab owner;

	CacheLoadTask(WatchlistTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		
		try{
			if(StatusRegistry.progressDialog == null){
				StatusRegistry.progressDialog = CommonUtils.showProgressDialog(this.owner.activity,
						owner.activity.getText(R.string.loadingMessage).toString());	
			}	
		}catch(Exception e){}
	}

}
