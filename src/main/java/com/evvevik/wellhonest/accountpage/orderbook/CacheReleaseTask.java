/*
 * Runnable that dismisses the shared progress dialog in StatusRegistry if one is open, then clears
 * the reference so CacheLoadTask can create a new one; it ignores any exception.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class CacheReleaseTask implements Runnable{

	final WatchlistTab owner;

	CacheReleaseTask(WatchlistTab owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try{
			if(StatusRegistry.progressDialog != null){
				CommonUtils.dismissDialog(StatusRegistry.progressDialog);
				StatusRegistry.progressDialog = null;
			}	
		}catch(Exception e){}
	}

}
