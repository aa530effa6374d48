package com.evvevik.api.listener;

import com.evvevik.api.quote.response.ChartResponse;

/**
 * Bid/ask push.
 */
public interface TickListener
{
	void onTickUpdate(ChartResponse response);
}
