/*
 * Runnable that applies one quote result set to the owner tab when the tab's handler runs it. It
 * rebuilds the rows and totals first. It then copies each accepted quote's name and price into the
 * row for its code and records the quote by id. Last, it updates the summary count and closes the
 * progress dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.widget.TextView;

import com.evvevik.connection.MessageSender;
import com.evvevik.network.session.SessionState;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Iterator;

final class QuoteUpdateTask implements Runnable{

	private final Iterator quoteIterator;
	private final ResultItem quoteSet;
	final WatchlistTab owner;
	
	QuoteUpdateTask(WatchlistTab owner, final Iterator quoteIterator , final ResultItem newQuoteSet) {
		this.owner = owner;
		this.quoteIterator = quoteIterator;
		this.quoteSet = newQuoteSet;
	}

	@Override
	public final void run() {

		// Rows must exist before the loop runs, because updateLabel and updateMarketValue find
		// their row by index in the table.
		this.owner.rebuildRows();
		this.owner.updateTotals();

		boolean hasValidQuotes = false;
		while (quoteIterator.hasNext()) {
			QuoteItem quote = (QuoteItem) quoteIterator.next();
			// A quote is accepted only if its code, with ".HK" removed, is one of the requested
			// codes and its id is a non-empty number; for example, code "5.HK" with id "5" passes
			// as "5".
			if (this.owner.codeFilter.contains(quote.getCode()
					.replace(".HK", "")) && quote.getId() != null && quote.getId().length() > 0 && CommonUtils.isNumeric(quote.getId())) {
				String quoteCode = quote.getCode().replace(".HK", "");
				Integer id = Integer.parseInt(quote.getId());
				this.owner.updateLabel(quoteCode, quote.getName());
				this.owner.updateMarketValue(quoteCode, quote.getMarketValue());
				this.owner.quotesById.put(id, quote);
				// Outside keep-alive sessions, a login request is sent for each accepted quote id.
				if(!SessionState.getInstance().isKeepAlive()){
					MessageSender.getInstance().sendLoginRequest(id);
				}
				hasValidQuotes = true;
			}
		}

		// The stored set and the summary text change only when at least one quote was accepted.
		if (hasValidQuotes) {
			this.owner.currentQuotes = this.quoteSet;
			TextView resultView =
					(TextView)owner.rootView.findViewById(R.id.summaryView);
			resultView.setText((this.owner.activity.getText(R.string.summaryPrefix).toString())  + this.quoteSet.getCount());
		}


		this.owner.scheduleRefresh();		
	}

}
