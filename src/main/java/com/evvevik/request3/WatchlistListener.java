/*
 * Result callbacks for watchlist requests: a fetched list, one fetched, updated or deleted item,
 * or an int failure code.
 */
package com.evvevik.request3;

import java.util.ArrayList;

public interface WatchlistListener
{
	public void onListFetched(ArrayList<WatchItem> items);
	public void onItemFetched(WatchItem item);
	public void onItemUpdated(WatchItem item);
	public void onItemDeleted(WatchItem item);
	public void onFailed(int request);
}
