/*
 * Fills the page's stock-name map from a quote result, then updates the list adapter; it is run on
 * the page's worker handler. It consumes the iterator it is given, so each instance processes its
 * entries once, and it ends by posting DismissProgressTask to the UI handler.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.util.helper.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class StockNameUpdateTask implements Runnable {

	final private TradeRecordPage page;

	private final Iterator iterator;
	private final ArrayList quotes;

	StockNameUpdateTask( TradeRecordPage parent, Iterator iter, ArrayList entries ){
		this.page = parent;
		this.iterator = iter;
		this.quotes = entries;
	}


	@Override
	public void run(){
		
		while( iterator.hasNext() ){

			QuoteItem entry = (QuoteItem)iterator.next();

			// Entries whose symbol, with ".HK" removed, is not one of the requested codes are
			// skipped.
			if ( !this.page.stockCodes.contains( entry.getSymbol().replace( ".HK", "" ) ) )
				continue;


			if( entry.getNumber() != null && entry.getNumber().length() > 0 && CommonUtils.isNumeric( entry.getNumber() ) ){
				String tempCode = entry.getSymbol().replace( ".HK", "" );
				// Names are keyed by the five-digit padded code, e.g. "700.HK" gives "00700",
				// matching the lookup in onItemClick.
				String code = String.format( "%05d", Integer.parseInt( tempCode ) );

				page.stockNameByCode.put( code, entry.getName() );

			}

		}

		// An empty result clears the adapter; otherwise the groups are shown with whatever names
		// were found.
		if ( this.quotes.size() > 0 ){

			page.adapter.setData( page.orderKeys, page.ordersByKey, page.stockNameByCode );
		}

		else{

			page.adapter.clear();
		}

		this.page.uiHandler.post( new DismissProgressTask( this.page ));
	}
}
