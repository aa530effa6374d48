/*
 * Closes the progress dialog held in the shared StatusRegistry field through CommonUtils and then
 * nulls the field, so a later ShowProgressTask creates a new dialog; any exception raised on the
 * way is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class DismissProgressTask implements Runnable {

	final private TradeRecordPage page;

	DismissProgressTask( TradeRecordPage page ){
		this.page = page;
	}

	@Override
	public final void run(){

		try{

			if( StatusRegistry.progressDialog != null ){

				CommonUtils.dismissDialog( StatusRegistry.progressDialog );

				StatusRegistry.progressDialog = null;
			}
		}
		catch( Exception e ){}
	}
}
