package com.evvevik.gui.streamer.watchlist.task;

import android.os.Message;

import com.evvevik.gui.streamer.watchlist.controller.StockAdapter;
import com.evvevik.request3.WatchItem;

/**
 * Passes one fetched watchlist from the service's thread to the page's handler.
 */
public final class FetchTask implements Runnable {

    private final WatchItem watchlist;
    private final StockAdapter controller;

    public FetchTask(WatchItem watchlist, StockAdapter controller) {
        this.watchlist = watchlist;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.sendMessage(Message.obtain(controller, 0, watchlist));
    }
}
