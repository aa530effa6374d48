/*
 * Runnable that dismisses the shared progress dialog stored in StatusRegistry, if one exists, when
 * posted to the tab's handler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class ReleaseCacheTask implements Runnable {

    final StreamingOrderBookTab host;
    
    ReleaseCacheTask(StreamingOrderBookTab host) {
        super();
        this.host = host;
    }
    
    @Override
    public final void run() {
        try {
        if(StatusRegistry.progressDialog != null) {
            CommonUtils.dismissDialog(StatusRegistry.progressDialog);
            // Clearing the field lets StreamingOrderBookShowLoadingTask show a new dialog, because
            // it only creates one when this field is null.
            StatusRegistry.progressDialog = null;
        }
        } catch(Exception exc) {
            
        }
    }
}
