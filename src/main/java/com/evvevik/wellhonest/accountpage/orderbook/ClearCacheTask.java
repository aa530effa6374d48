/*
 * Dismisses the progress dialog stored in StatusRegistry, if one is set, then nulls the field so
 * LoadCacheTask can show a fresh one later. Any exception is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class ClearCacheTask implements Runnable {
    final AccountTabView owner;

    ClearCacheTask(final AccountTabView owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        try {
            if (StatusRegistry.progressDialog != null) {
                CommonUtils.dismissDialog(StatusRegistry.progressDialog);
                StatusRegistry.progressDialog = null;
            }
        }
        catch (final Exception e) {
        }
    }
}
