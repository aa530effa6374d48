package com.evvevik.api.listener;

import com.evvevik.api.quote.response.PriceUpdate;

/**
 * Instrument trading data push: lot size and tick table key.
 */
public interface OrderStatusListener
{
	void onOrderStatusChange(PriceUpdate response);
}
