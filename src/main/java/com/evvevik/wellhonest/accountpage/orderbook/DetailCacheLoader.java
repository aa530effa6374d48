/*
 * Shows the shared loading progress dialog over the OrderBookTab's activity, with the activity's
 * loading text, unless StatusRegistry already holds one. Any exception is swallowed, and a failed
 * show leaves the field null.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class DetailCacheLoader implements Runnable {
    final OrderBookTab page;

    DetailCacheLoader(final OrderBookTab page) {
        this.page = page;
    }

    public final void run() {
        try {
            // The dialog sits in a static field shared by every loader and releaser in this
            // package, so the null check keeps a second dialog from being stacked over one that is
            // still open.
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
