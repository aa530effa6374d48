/*
 * Runnable that shows a progress dialog with the loadingMessage text on the panel's activity and
 * stores it in the shared StatusRegistry field. If a dialog is already stored it does nothing, so
 * repeated runs never stack dialogs.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ModifyOrderShowLoadingTask implements Runnable
{
  final OrderEntryPanel panel;

  ModifyOrderShowLoadingTask(OrderEntryPanel orderEntryPanel) { panel = orderEntryPanel; }

  @Override
  public final void run()
  {
    try
    {
      if (StatusRegistry.progressDialog == null) {
        StatusRegistry.progressDialog = CommonUtils.showProgressDialog(panel.activity, panel.activity.getText(R.string.loadingMessage).toString());
      }
    } catch (Exception e) {
    }
  }
}
