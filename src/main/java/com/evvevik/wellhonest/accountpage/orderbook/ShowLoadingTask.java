/*
 * Posted when the refresh button is clicked. It opens a progress dialog with the loading message
 * on the panel's activity and stores it in the static StatusRegistry field. It does this only when
 * no dialog is stored, so repeated clicks don't stack dialogs. Exceptions are swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ShowLoadingTask
  implements Runnable
{
  final OrderTabPanel panel;

  ShowLoadingTask(OrderTabPanel paramOrderTabPanel)
  {
    this.panel = paramOrderTabPanel;
  }

  @Override
  public final void run()
  {
    try
    {
      if (StatusRegistry.progressDialog == null)
      {
        StatusRegistry.progressDialog = CommonUtils.showProgressDialog(this.panel.activity, this.panel.activity.getText(R.string.loadingMessage).toString());
        return;
      }
    }
    catch (Exception localException)
    {
      return;
    }
  }
}
