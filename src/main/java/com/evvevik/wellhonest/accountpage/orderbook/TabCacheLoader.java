/*
 * Shows the shared loading progress dialog over an OrderBookPanel's activity, in the activity's
 * loading text, unless one is already stored in StatusRegistry. Exceptions are swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class TabCacheLoader implements Runnable {
    final OrderBookPanel page;

    TabCacheLoader(final OrderBookPanel page) {
        this.page = page;
    }

    public final void run() {
        try {
            // A dialog left open by any other loader in this package makes this run do nothing.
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
