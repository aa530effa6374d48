package com.evvevik.api.listener;

import com.evvevik.api.quote.response.ListEvent;

/**
 * The server changed a list the client shows; the client asks again.
 */
public interface WatchlistListener
{
	void onListUpdate(ListEvent response);
}
