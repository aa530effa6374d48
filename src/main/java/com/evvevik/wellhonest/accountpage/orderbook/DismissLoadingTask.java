/*
 * Posted by OrderTabPanel.refreshRows onto its handler. It dismisses the progress dialog stored in
 * StatusRegistry, if any, and nulls the static field so ShowLoadingTask can open a new one.
 * Exceptions are swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class DismissLoadingTask
  implements Runnable
{
  final OrderTabPanel panel;

  DismissLoadingTask(OrderTabPanel paramOrderTabPanel)
  {
    this.panel = paramOrderTabPanel;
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
      }
    }
    catch (Exception localException)
    {
      return;
    }
  }
}
