/*
 * Holds the latest fetched watchlist and tells registered UpdateListeners when it changes. refresh
 * passes this manager as the WatchlistListener for a background fetch. When onListFetched is
 * called, the list is stored and then every listener's onUpdate runs on that same calling thread.
 * The other WatchlistListener callbacks do nothing.
 */
package com.evvevik.j.service;

import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.j.listener.UpdateListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class WatchlistManager implements WatchlistListener {
    private static WatchlistManager instance;
    private static final Object LOCK = new Object();
    /**
     * Marked volatile so a list stored by one thread is visible to getWatchlist on another. It
     * stays null until the first fetch completes.
     */
    private volatile ArrayList<WatchItem> watchlist;
    /**
     * Keyed by requester byte; adding with an existing key replaces that listener.
     */
    private ConcurrentHashMap<Byte, UpdateListener> listeners;

    public WatchlistManager() {
        this.listeners = null;
        this.listeners = new ConcurrentHashMap<Byte, UpdateListener>();
        this.watchlist = null;
    }

    public static WatchlistManager getInstance() {
        if (WatchlistManager.instance == null) {
            WatchlistManager.instance = new WatchlistManager();
        }
        return WatchlistManager.instance;
    }

    private synchronized void setWatchlist(final ArrayList<WatchItem> watchlistList) {
        synchronized (WatchlistManager.LOCK) {
            this.watchlist = watchlistList;
        }
    }

    /**
     * Synchronized like addListener and removeListener, so other threads cannot change the
     * listeners through those methods during this loop.
     */
    private synchronized void notifyListeners() {
        for (final Byte sender : this.listeners.keySet()) {
            this.listeners.get(sender).onUpdate();
        }
    }

    @Override
    public final void onItemDeleted(WatchItem item) {
    }

    @Override
    public final void onItemFetched(WatchItem item) {
    }

    public final synchronized void removeListener(final Byte requester) {
        this.listeners.remove(requester);
    }

    public final synchronized void addListener(final Byte requester, final UpdateListener listener) {
        this.listeners.put(requester, listener);
    }

    @Override
    public final void onItemUpdated(WatchItem item) {
    }

    @Override
    public final void onListFetched(ArrayList<WatchItem> watchlist) {
        // Stored before notifying, so listeners that call getWatchlist see the new list.
        this.setWatchlist(watchlist);
        this.notifyListeners();
    }

    public final ArrayList<WatchItem> getWatchlist() {
        return this.watchlist;
    }

    @Override
    public final void onFailed(int errorCode) {
    }

    public final void refresh() {
        RequestLauncher.getInstance();
        // Returns immediately; getWatchlist keeps the old list until onListFetched runs.
        RequestLauncher.fetchWatchlist(this);
    }
}
