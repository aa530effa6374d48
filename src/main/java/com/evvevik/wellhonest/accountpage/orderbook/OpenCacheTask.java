/*
 * Runnable that opens the shared loading dialog on the summary tab's activity with the
 * loadingMessage text. It only creates one when StatusRegistry holds none, and it ignores any
 * exception.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class OpenCacheTask implements Runnable
{
  final SummaryTab summaryTab;

  OpenCacheTask(SummaryTab summaryTab) { this.summaryTab = summaryTab; }

  @Override
  public final void run()
  {
    try
    {
      if (StatusRegistry.progressDialog == null) {
        StatusRegistry.progressDialog = CommonUtils.showProgressDialog(summaryTab.activity, summaryTab.activity.getText(R.string.loadingMessage).toString());
      }
    } catch (Exception e) {
    }
  }
}
