package com.evvevik.gui.snapshot.watchlist.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

/**
 * Passes each message's list of watchlists to populateWatchlists on this handler's thread.
 */
public final class WatchlistListHandler extends Handler
{
  private SnapshotWatchlistPageActivity activity = null;

  public WatchlistListHandler(SnapshotWatchlistPageActivity paramSnapshotWatchlistPageActivity)
  {
    this.activity = paramSnapshotWatchlistPageActivity;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void handleMessage(Message paramMessage)
  {
    this.activity.populateWatchlists((ArrayList<WatchItem>)paramMessage.obj);
  }
}
