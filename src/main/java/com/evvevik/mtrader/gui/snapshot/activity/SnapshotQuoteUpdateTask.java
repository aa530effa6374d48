/*
 * Carries one quote result so the snapshot activity can post it to uiHandler. run() passes the
 * result to showIndexQuotes, which fills the HSI and HSCEI header views.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import com.evvevik.quote.data.ResultItem;

final class SnapshotQuoteUpdateTask
  implements Runnable
{
  final SnapshotTabActivity owner;
  private final ResultItem quoteList;

  SnapshotQuoteUpdateTask(SnapshotTabActivity paramSnapshotTabActivity, ResultItem paramResultItem)
  {
    this.owner = paramSnapshotTabActivity;
    this.quoteList = paramResultItem;
  }

  @Override
  public final void run()
  {
    SnapshotTabActivity.showIndexQuotes(this.owner, this.quoteList);
  }
}
