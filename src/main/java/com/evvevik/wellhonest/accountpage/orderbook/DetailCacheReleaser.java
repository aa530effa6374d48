/*
 * Dismisses the shared progress dialog held in StatusRegistry, if there is one, and clears the
 * field; any exception is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

/**
 * Same as StartupCacheReleaser, but it is created with an OrderBookPanel.
 */
final class DetailCacheReleaser implements Runnable {
    final OrderBookPanel page;

    DetailCacheReleaser(final OrderBookPanel page) {
        this.page = page;
    }

    public final void run() {
        try {
            if (StatusRegistry.progressDialog != null) {
                CommonUtils.dismissDialog(StatusRegistry.progressDialog);
                // Clearing the field lets the next loader's null check show a new dialog; if
                // dismissDialog throws, this line is skipped and the old dialog stays in the
                // field.
                StatusRegistry.progressDialog = null;
            }
        } catch (final Exception e) {}
    }
}
