/*
 * Runnable posted by SnapshotOrderBookTab.loadCache that opens the shared loading dialog and
 * stores it in StatusRegistry.progressDialog. Exceptions while showing are swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class SnapshotOrderBookShowLoadingTask
        implements Runnable {
    final SnapshotOrderBookTab page;

    SnapshotOrderBookShowLoadingTask(SnapshotOrderBookTab orderBookTab3) {
        this.page = orderBookTab3;
    }

    @Override
    public final void run() {
        try {
            // Opening only when no dialog is stored keeps repeated loadCache calls from stacking
            // dialogs before the dismiss task runs.
            if (null == StatusRegistry.progressDialog) {
                StatusRegistry.progressDialog = CommonUtils.showProgressDialog(this.page.activity, this.page.activity.getText(R.string.loadingMessage).toString());
            }
        } catch (Exception e) {
        }
    }
}
