/*
 * Runnable that closes the loading dialog stored in StatusRegistry and clears that static field.
 * The held panel is not used, and any exception raised while dismissing is swallowed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

final class ModifyOrderDismissLoadingTask implements Runnable
{
  final OrderEntryPanel panel;

  ModifyOrderDismissLoadingTask(OrderEntryPanel orderEntryPanel) { panel = orderEntryPanel; }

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
