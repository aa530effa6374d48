/*
 * Runnable that wraps a WatchItem list in a Message and sends it to WatchlistListHandler, so the
 * list is handed to that handler's thread.
 */
package com.evvevik.gui.snapshot.watchlist.message;

import android.os.Message;

import com.evvevik.gui.snapshot.watchlist.handler.WatchlistListHandler;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

public final class ListSender
  implements Runnable
{
  private WatchlistListHandler handler = null;
  private ArrayList<WatchItem> items = null;

  public ListSender(ArrayList<WatchItem> paramArrayList, WatchlistListHandler paramWatchlistListHandler)
  {
    this.handler = paramWatchlistListHandler;
    this.items = paramArrayList;
  }

  @Override
  public final void run()
  {
    try
    {
      // obtain reuses a pooled Message when one is free.
      Message localMessage = Message.obtain();
      localMessage.obj = this.items;
      // Any exception here, such as a null handler, is swallowed, and the list is then never
      // delivered.
      this.handler.sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
