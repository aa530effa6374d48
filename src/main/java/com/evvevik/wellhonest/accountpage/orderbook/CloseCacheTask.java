/*
 * Runnable that dismisses the progress dialog shared through the static StatusRegistry field, if
 * one is stored, and nulls the field so a later show task creates a fresh dialog; any exception is
 * ignored.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class CloseCacheTask implements Runnable
{
  final SummaryTab summaryTab;

  CloseCacheTask(SummaryTab summaryTab) { this.summaryTab = summaryTab; }

  @Override
  public final void run()
  {
    try
    {
      if (StatusRegistry.progressDialog != null) {
        CommonUtils.dismissDialog(StatusRegistry.progressDialog);
        StatusRegistry.progressDialog = null;
      }
    } catch (Exception e) {
    }
  }
}
