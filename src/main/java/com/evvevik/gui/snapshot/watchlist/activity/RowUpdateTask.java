/*
 * Applies a batch of quotes to the watchlist rows. Each quote whose stock code maps to a row index
 * updates that row, but only while the table exists and has children. The update time is shown
 * only if at least one row changed.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;

import java.util.Iterator;

final class RowUpdateTask implements Runnable {

	final SnapshotWatchlistPageActivity activity;
	private final ResultItem quotes;
	private final Iterator iterator;

	RowUpdateTask(SnapshotWatchlistPageActivity activity, Iterator it, ResultItem set) {
		this.activity = activity;

		iterator = it;
		quotes = set;
	}

	@Override
	public final void run() {

		boolean autoUpdate = false;
		// The iterator is consumed here, so running this task a second time updates nothing.
		while (iterator.hasNext()) {
			QuoteItem entry = (QuoteItem) iterator.next();

			String stockCode = entry.getStockCode();
			if (activity.rowIndexByCode.containsKey(stockCode)) {
				int rowNo = activity.rowIndexByCode.get(stockCode).intValue();

				if (activity.watchlistTable != null && activity.watchlistTable.getChildCount() != 0) {
					activity.updateRow(rowNo, entry);
					autoUpdate = true;
				}
			}
		}

		if (autoUpdate) {
			activity.showUpdateTime(quotes.getUpdateTime());
		}
	}

}
