/*
 * Posted when codes 3204 and 130 match an SsmErrorResponse; run only schedules the progress
 * dialog's dismissal.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ReloadRowsEventTask
  implements Runnable
{
  final OrderTabPanel panel;

  ReloadRowsEventTask(OrderTabPanel paramOrderTabPanel)
  {
    this.panel = paramOrderTabPanel;
  }

  @Override
  public final void run()
  {
    this.panel.refreshRows();
  }
}
