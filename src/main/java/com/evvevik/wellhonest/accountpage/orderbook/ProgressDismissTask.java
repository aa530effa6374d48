/*
 * Dismisses the progress dialog held in the static StatusRegistry.progressDialog and nulls that
 * field, so that a later ProgressShowTask creates a fresh dialog; any exception is ignored.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class ProgressDismissTask implements Runnable {
	final PositionsTab owner;
	
	ProgressDismissTask(PositionsTab owner){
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
            // ignore
        }
    } 
}
