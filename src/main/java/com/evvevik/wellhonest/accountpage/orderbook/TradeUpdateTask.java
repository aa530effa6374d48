/*
 * Carries one quote push to the panel's handler and applies it to the matching row's price and
 * market value through updateRowPrice.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.quote.response.BasicQuoteResponse;

final class TradeUpdateTask
  implements Runnable
{
  final OrderTabPanel panel;
  private final BasicQuoteResponse update;

  TradeUpdateTask(OrderTabPanel paramOrderTabPanel, BasicQuoteResponse paramBasicQuoteResponse)
  {
    this.panel = paramOrderTabPanel;
    this.update = paramBasicQuoteResponse;
  }

  @Override
  public final void run()
  {
    OrderTabPanel localOrderTabPanel = this.panel;
    int i = this.update.getStockCode();
    float f = this.update.getPrice();
    // Only a positive price asks for a flash; a zero price still updates the text, since
    // updateRowPrice accepts any non-negative value.
    boolean bool = this.update.getPrice() > 0.0F;
    localOrderTabPanel.updateRowPrice(i, f, bool);
  }
}
