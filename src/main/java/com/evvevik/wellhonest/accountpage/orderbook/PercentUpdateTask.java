/*
 * Carries one margin-ratio push from OrderTabPanel.onUpdate onto the panel's event handler. There
 * run applies it to the matching row through the synchronized updatePercent.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.MarginRatioResponse;

final class PercentUpdateTask
  implements Runnable
{
  final OrderTabPanel panel;
  private final MarginRatioResponse percent;

  PercentUpdateTask(OrderTabPanel paramOrderTabPanel, MarginRatioResponse paramMarginRatioResponse)
  {
    this.panel = paramOrderTabPanel;
    this.percent = paramMarginRatioResponse;
  }

  @Override
  public final void run()
  {
    this.panel.updatePercent(this.percent);
  }
}
