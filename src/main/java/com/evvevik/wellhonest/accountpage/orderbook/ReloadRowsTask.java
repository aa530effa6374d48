/*
 * Posted when codes 3204 and 130 match an ErrorResponse2; run only schedules the progress dialog's
 * dismissal.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ReloadRowsTask
  implements Runnable
{
  final OrderTabPanel panel;

  ReloadRowsTask(OrderTabPanel paramOrderTabPanel)
  {
    this.panel = paramOrderTabPanel;
  }

  @Override
  public final void run()
  {
    this.panel.refreshRows();
  }
}
