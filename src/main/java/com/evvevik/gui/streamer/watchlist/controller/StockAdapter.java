package com.evvevik.gui.streamer.watchlist.controller;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.request3.WatchItem;

/**
 * Hands each message's watchlist to populateStocks on this handler's thread.
 */
public final class StockAdapter extends Handler {

    private final StreamingWatchlistPageActivity activity;

    public StockAdapter(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.populateStocks((WatchItem) message.obj);
    }
}
