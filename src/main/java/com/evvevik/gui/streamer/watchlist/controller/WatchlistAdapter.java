package com.evvevik.gui.streamer.watchlist.controller;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

/**
 * Hands each message's list of watchlists to populateWatchlists on this handler's thread.
 */
public final class WatchlistAdapter extends Handler {

    private final StreamingWatchlistPageActivity activity;

    public WatchlistAdapter(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message message) {
        activity.populateWatchlists((ArrayList<WatchItem>) message.obj);
    }
}
