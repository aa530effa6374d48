/*
 * Callback that WatchlistManager invokes, with no arguments, after it stores a fetched watchlist.
 */
package com.evvevik.j.listener;

public interface UpdateListener {

    void onUpdate();
}
