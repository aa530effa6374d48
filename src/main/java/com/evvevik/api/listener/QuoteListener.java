package com.evvevik.api.listener;

import com.evvevik.api.quote.response.QuoteSnapshotResponse;

/**
 * Quote push: previous close, open, high, low.
 */
public interface QuoteListener
{
	void onQuoteReceived(QuoteSnapshotResponse response);
}
