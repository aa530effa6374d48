/*
 * Shows the shared loading progress dialog over the InfoPageStreaming page's activity unless
 * StatusRegistry already holds one. Any exception, including a failed show, is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class StartupCacheLoader implements Runnable {
    final InfoPageStreaming page;

    StartupCacheLoader(final InfoPageStreaming page) {
        this.page = page;
    }

    public final void run() {
        try {
            // Because the field is static and shared with the other loaders, this check stops a
            // second dialog appearing while one opened elsewhere is still up.
            if (StatusRegistry.progressDialog == null) {
                // create a progress dialog if it doesn't exist
                StatusRegistry.progressDialog =
                    CommonUtils.showProgressDialog(
                        page.activity,
                        page.activity.getText(
                            R.string.loadingText
                        ).toString()
                    );
            }
        } catch (final Exception e) {}
    }
}
