/*
 * Shows a loading progress dialog on the page's activity and stores it in the shared
 * StatusRegistry field, where DismissProgressTask later closes it.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ShowProgressTask implements Runnable {

	final private TradeRecordPage page;

	ShowProgressTask( TradeRecordPage page ){
		this.page = page;
	}

	@Override
	public final void run(){

		try{

			// Only one dialog is kept: if one is already stored, a repeated refresh does not open
			// another.
			if( StatusRegistry.progressDialog == null ){

				StatusRegistry.progressDialog = CommonUtils.showProgressDialog( this.page.activity, this.page.activity.getText( R.string.loading_message ).toString() );
			}
		}
		catch( Exception e ){}
	}
}
