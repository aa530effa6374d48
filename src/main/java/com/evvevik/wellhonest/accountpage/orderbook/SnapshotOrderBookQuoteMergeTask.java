/*
 * Runnable posted by SnapshotOrderBookTab.onResult(ResultItem) that copies each matching quote's
 * name, lot size and spread type into the tab's maps. If any quote matched, it then stamps the
 * count label with the result's update time. It runs on the tab's list handler, so the iterator it
 * holds is consumed there rather than on the thread that delivered the quotes.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.widget.TextView;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Iterator;

final class SnapshotOrderBookQuoteMergeTask
        implements Runnable {
    final SnapshotOrderBookTab page;
    private final Iterator<QuoteItem> stockIterator;
    private final ResultItem quoteEvent;

    SnapshotOrderBookQuoteMergeTask(SnapshotOrderBookTab orderBookTab3, Iterator<QuoteItem> quoteItem, ResultItem quoteResultItem) {
        this.page = orderBookTab3;
        this.stockIterator = quoteItem;
        this.quoteEvent = quoteResultItem;
    }

    @Override
    public final void run() {
        boolean repaint = false;
        QuoteItem tempQuote = null;

        // ITERATION THROUGH LIST
        while (this.stockIterator.hasNext()) {
            tempQuote = this.stockIterator.next();

            // Only quotes for codes in the loaded orders are kept. ".HK" is stripped first, so
            // symbol "700.HK" matches code "700".
            if (this.page.stockCodes.contains(tempQuote.getSymbol().replace(".HK", ""))) {
                if (tempQuote.getStockCode() != null && tempQuote.getStockCode().length() > 0 && CommonUtils.isNumeric(tempQuote.getStockCode())) {
                    // The numeric stock code becomes the map key, for example "700" gives 700.
                    // Empty or non-numeric codes are skipped before parseInt.
                    int stockId = Integer.parseInt(tempQuote.getStockCode());

                    this.page.stockNames.put(stockId, tempQuote.getName());
                    this.page.lotSizes.put(stockId, tempQuote.getLotSize());
                    this.page.spreadTypes.put(stockId, tempQuote.getSpreadType());

                    repaint = true;
                }
            }
        }

        // The label changes only when at least one quote was merged.
        if (repaint) {
            TextView txtCount = (TextView) this.page.rootView.findViewById(R.id.countText);
            txtCount.setText(this.page.activity.getText(R.string.countLabel) + quoteEvent.getUpdateTime());
        }
    }
}
