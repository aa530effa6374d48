/*
 * Delivers messages from SingleItemSender to SnapshotWatchlistPageActivity.updateWatchItem on the
 * looper of the thread that created the handler.
 */
package com.evvevik.gui.snapshot.watchlist.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.request3.WatchItem;

public final class SnapshotWatchlistHandler extends Handler
{
  private SnapshotWatchlistPageActivity activity = null;

  public SnapshotWatchlistHandler(SnapshotWatchlistPageActivity paramSnapshotWatchlistPageActivity)
  {
    this.activity = paramSnapshotWatchlistPageActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // obj must be a WatchItem or null, or the cast throws. The message's what field is ignored.
    this.activity.updateWatchItem((WatchItem)paramMessage.obj);
  }
}
