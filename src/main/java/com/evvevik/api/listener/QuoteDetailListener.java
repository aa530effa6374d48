package com.evvevik.api.listener;

import com.evvevik.api.quote.response.DetailQuoteResponse;
import com.evvevik.api.quote.response.QuoteUpdateResponse;
import com.evvevik.api.quote.response.StockDetailResponse;
import com.evvevik.api.quote.response.StockNameResponse;

/**
 * Queue, trade, detail and name pushes of the instruments a quote page follows (types 55-58).
 */
public interface QuoteDetailListener
{
	void onDetailQuote(DetailQuoteResponse response);

	void onQuoteUpdate(QuoteUpdateResponse response);

	void onStockDetail(StockDetailResponse response);

	void onStockName(StockNameResponse response);
}
