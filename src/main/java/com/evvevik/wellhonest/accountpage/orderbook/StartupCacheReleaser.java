/*
 * Dismisses the shared progress dialog for an InfoPageStreaming page and nulls the field, so the
 * next loader creates a fresh one; exceptions are swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class StartupCacheReleaser implements Runnable {
    final InfoPageStreaming page;

    StartupCacheReleaser(final InfoPageStreaming page) {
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
