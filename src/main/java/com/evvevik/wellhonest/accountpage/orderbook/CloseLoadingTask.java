/*
 * Dismisses the progress dialog held in StatusRegistry, if one is showing, and nulls the static
 * field so a later show opens a new one; any exception while dismissing is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class CloseLoadingTask
  implements Runnable
{
  final OrderBookTab tab;

  CloseLoadingTask(OrderBookTab paramOrderBookTab)
  {
    this.tab = paramOrderBookTab;
  }

  @Override
  public final void run()
  {
    try
    {
      if (StatusRegistry.progressDialog != null)
      {
        CommonUtils.dismissDialog(StatusRegistry.progressDialog);
        StatusRegistry.progressDialog = null;
        return;
      }
    }
    catch (Exception localException)
    {
      return;
    }
  }
}
