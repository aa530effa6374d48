/*
 * Posted by setStockCodeFromWeb after the web page reports a stock code. It frees the web view,
 * clicks the tab-group child for column 2 and selects the "streaming_quote" tab.
 */
package com.evvevik.gui.streamer.ah.activity;

import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.account.session.AccountSession;

final class ShowSnapshotTabTask
  implements Runnable
{
  final StreamingAHPageActivity activity;

  ShowSnapshotTabTask(StreamingAHPageActivity paramStreamingAHPageActivity)
  {
    this.activity = paramStreamingAHPageActivity;
  }

  @Override
  public final void run()
  {
    AccountSession.getInstance();
    // Both branches take identical steps, so either entitlement is enough; with neither, nothing
    // happens.
    if (AccountSession.getEntitlements().contains("MT_SNAPSHOT_I"))
    {
      // The web view is released before the switch so that its page stops with it.
      this.activity.releaseWebView();
      this.activity.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)2)).performClick();
      this.activity.tabHost.setCurrentTabByTag("streaming_quote");
    }
    else
    {
      AccountSession.getInstance();
      if (AccountSession.getEntitlements().contains("MT_TELETEXT"))
      {
        this.activity.releaseWebView();
        this.activity.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)2)).performClick();
        this.activity.tabHost.setCurrentTabByTag("streaming_quote");
      }
    }
  }
}
