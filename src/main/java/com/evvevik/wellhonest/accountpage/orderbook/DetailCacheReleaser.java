package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

/**
 * Same as StartupCacheReleaser, but it is created with an OrderBookTab.
 */
final class DetailCacheReleaser implements Runnable {
    final OrderBookTab page;

    DetailCacheReleaser(final OrderBookTab page) {
        this.page = page;
    }

    public final void run() {
        try {
            if (StatusRegistry.progressDialog != null) {
                CommonUtils.dismissDialog(StatusRegistry.progressDialog);
                StatusRegistry.progressDialog = null;
            }
        } catch (final Exception e) {}
    }
}
