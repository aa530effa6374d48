/*
 * Refills the quote page's stock code field with the code QuoteUpdateTask stored under the
 * watching-stock key and starts a search by clicking the search button.
 */
package com.evvevik.gui.snapshot.quote.activity;

import com.evvevik.util.registry.ValueStore;

final class WatchingStockTask implements Runnable
{
    final SnapshotQuotePageActivity activity;
    
    WatchingStockTask(final SnapshotQuotePageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Object code = ValueStore.getInstance().get("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE");
        
        if (code != null)
        {
            String streamerStockCode = String.valueOf(code);
            
            // Fill in the watched stock and search for it
            if (!"".equalsIgnoreCase(streamerStockCode) && activity.stockCodeField != null)
            {
                // Only the first five characters are kept; e.g. a stored 12345X becomes 12345
                // before the search runs.
                activity.stockCodeField.setText(streamerStockCode.substring(0, 5));
                
                activity.searchButton.performClick();
            }
        }
    }
}
