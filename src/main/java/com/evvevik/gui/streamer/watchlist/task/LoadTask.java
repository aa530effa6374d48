package com.evvevik.gui.streamer.watchlist.task;

import android.os.Message;

import com.evvevik.gui.streamer.watchlist.controller.WatchlistAdapter;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

/**
 * Passes the fetched watchlists from the service's thread to the page's handler.
 */
public final class LoadTask implements Runnable {

    private final ArrayList<WatchItem> watchItems;
    private final WatchlistAdapter controller;

    public LoadTask(ArrayList<WatchItem> watchItems, WatchlistAdapter controller) {
        this.watchItems = watchItems;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.sendMessage(Message.obtain(controller, 0, watchItems));
    }
}
