/*
 * Runnable that wraps one WatchItem in a Message and sends it to SnapshotWatchlistHandler, which
 * calls updateWatchItem on its own thread.
 */
package com.evvevik.gui.snapshot.watchlist.message;

import android.os.Message;

import com.evvevik.gui.snapshot.watchlist.handler.SnapshotWatchlistHandler;
import com.evvevik.request3.WatchItem;

public final class SingleItemSender
  implements Runnable
{
  private SnapshotWatchlistHandler handler = null;
  private WatchItem item = null;

  public SingleItemSender(WatchItem paramWatchItem, SnapshotWatchlistHandler paramSnapshotWatchlistHandler)
  {
    this.handler = paramSnapshotWatchlistHandler;
    this.item = paramWatchItem;
  }

  @Override
  public final void run()
  {
    try
    {
      Message localMessage = Message.obtain();
      localMessage.obj = this.item;
      // A null handler or any other failure is swallowed silently, so the item is never delivered.
      this.handler.sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
