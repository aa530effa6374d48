/*
 * Applies a quote result to an AccountTabView. For each quote whose symbol, minus ".HK", is in the
 * owner's selectedCodes and whose code is numeric, it stores the quote's name under that integer
 * code in indexToName. If at least one name was stored, it sets the summary text to the summary
 * prefix followed by the result's update time.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.widget.TextView;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Iterator;

final class SymbolUpdateTask implements Runnable {
    final AccountTabView owner;
    /**
     * Consumed by run; running the task again finds it exhausted and changes nothing.
     */
    private final Iterator items;
    private final ResultItem update;

    SymbolUpdateTask(final AccountTabView owner, final Iterator iterator, final ResultItem update) {
        this.owner = owner;
        this.items = iterator;
        this.update = update;
    }

    @Override
    public final void run() {
        boolean update = false;

        while (this.items.hasNext()) {
            final QuoteItem quoteItem = (QuoteItem) this.items.next();

            // For example, "00005.HK" is matched as "00005"; replace removes every ".HK" in the
            // symbol.
            if (this.owner.selectedCodes.contains(quoteItem.getSymbol().replace(".HK", ""))) {
                if (quoteItem.getCode() != null && quoteItem.getCode().length() > 0) {
                    if (CommonUtils.isNumeric(quoteItem.getCode())) {
                        final int code = Integer.parseInt(quoteItem.getCode());
                        this.owner.indexToName.put(code, quoteItem.getName());
                        update = true;
                    }
                }
            }
        }

        if (update == true) {
            ((TextView) this.owner.rootView.findViewById(R.id.summaryText)).setText(this.owner.activity.getText(R.string.summaryPrefix) + this.update.getUpdateTime());
        }
    }
}
