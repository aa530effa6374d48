/*
 * Shows the shared loading progress dialog unless one is already stored in StatusRegistry, keeping
 * it there so ReleaseCacheTask can dismiss it later. The null check keeps repeated posts from
 * stacking several dialogs.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class StreamingOrderBookShowLoadingTask implements Runnable {
    
    final StreamingOrderBookTab host;
    
    StreamingOrderBookShowLoadingTask(StreamingOrderBookTab host) {
        super();
        this.host = host;
    }
    
    @Override
    public final void run() {
        try {
            
        if(StatusRegistry.progressDialog == null) {
            StatusRegistry.progressDialog = CommonUtils.showProgressDialog(host.activity, 
                    host.activity.getText(R.string.loadingMessage).toString());
        }
        } catch(Exception exc) {
            
        }
    }
}
