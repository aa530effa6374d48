package com.evvevik.api.listener;

import com.evvevik.api.quote.response.BasicQuoteResponse;

/**
 * Price push: last price, volume, turnover.
 */
public interface PriceListener
{
	void onPriceUpdate(BasicQuoteResponse response);
}
