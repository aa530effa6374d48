/*
 * Runnable that routes a streamed quote update by its type and the activity's current tab. A type
 * 33 update goes to handleQuoteUpdate with true on the basic_quote tab. On the transaction_log tab
 * it goes to handleTransactionUpdate, unless it is a snapshot. A type 43 update goes to
 * handleQuoteUpdate with false whatever the tab, and all other types are dropped.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.api.quote.response.QuoteUpdateResponse;

final class QuoteUpdateHandler implements Runnable {
    final StreamingQuotePageActivity activity;

    private final QuoteUpdateResponse quoteUpdate;

    QuoteUpdateHandler(StreamingQuotePageActivity activity, QuoteUpdateResponse quoteUpdate) {
        this.activity = activity;
        this.quoteUpdate = quoteUpdate;
    }

    public final void run() {
        if (this.quoteUpdate.getType() == 33) {
            if ("basic_quote".equalsIgnoreCase(this.activity.mainTabHost.getCurrentTabTag())) {
                StreamingQuotePageActivity.handleQuoteUpdate(this.activity, this.quoteUpdate, true);
            } else if ("transaction_log".equalsIgnoreCase(this.activity.mainTabHost.getCurrentTabTag())) {
                // Snapshot updates never reach handleTransactionUpdate; only non-snapshot type 33
                // updates do.
                if (!this.quoteUpdate.isSnapshot()) {
                    StreamingQuotePageActivity.handleTransactionUpdate(this.activity, this.quoteUpdate);
                }
            }
        } else if (this.quoteUpdate.getType() == 43) {
            StreamingQuotePageActivity.handleQuoteUpdate(this.activity, this.quoteUpdate, false);
        }
    }
}
