/*
 * Moves one position push from OrderTabPanel.onUpdate onto the panel's handler thread. There run
 * appends it through addOrder, which also starts quote requests when the position's index equals
 * its count.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

final class StreamingPositionAddTask
  implements Runnable
{
  final OrderTabPanel panel;
  private final AccountPositionResponse order;

  StreamingPositionAddTask(OrderTabPanel paramOrderTabPanel, AccountPositionResponse paramAccountPositionResponse)
  {
    this.panel = paramOrderTabPanel;
    this.order = paramAccountPositionResponse;
  }

  @Override
  public final void run()
  {
    this.panel.addOrder(this.order);
  }
}
