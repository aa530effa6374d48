/*
 * Shows a progress dialog with the loading message on the owner's activity and stores it in
 * StatusRegistry.progressDialog. The null check stops a second run from adding another dialog
 * while one is stored. Exceptions are swallowed and leave the field unchanged.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class LoadCacheTask implements Runnable {
    final AccountTabView owner;

    LoadCacheTask(final AccountTabView owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        try {
            if (StatusRegistry.progressDialog == null) {
                StatusRegistry.progressDialog = CommonUtils.showProgressDialog(this.owner.activity, this.owner.activity.getText(R.string.loadingMessage).toString());
            }
        }
        catch (final Exception e) {
        }
    }
}
