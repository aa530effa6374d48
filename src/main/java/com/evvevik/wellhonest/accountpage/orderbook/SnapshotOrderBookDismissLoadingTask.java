/*
 * Runnable posted by SnapshotOrderBookTab.releaseCache that dismisses the shared progress dialog
 * held in StatusRegistry, if one exists, and swallows any exception.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class SnapshotOrderBookDismissLoadingTask
        implements Runnable {
    final SnapshotOrderBookTab page;

    SnapshotOrderBookDismissLoadingTask(SnapshotOrderBookTab orderBookTab3) {
        this.page = orderBookTab3;
    }

    @Override
    public final void run() {
        try {
            if (null != StatusRegistry.progressDialog) {
                CommonUtils.dismissDialog(StatusRegistry.progressDialog);
                // Nulling the field lets the show task open a new dialog, since it opens one only
                // when this field is null.
                StatusRegistry.progressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
