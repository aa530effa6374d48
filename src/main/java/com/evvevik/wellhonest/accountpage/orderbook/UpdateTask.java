/*
 * Runnable that hands the stored account query response to OrderEntryPanel's static
 * showAccountSummary for the held panel when executed.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

final class UpdateTask implements Runnable
{
  final OrderEntryPanel panel;
  private final AccountQueryResponse response;

  UpdateTask(OrderEntryPanel orderEntryPanel, AccountQueryResponse accountQueryResponse)
  {
    panel = orderEntryPanel;
    response = accountQueryResponse; } 
  @Override
  public final void run() { OrderEntryPanel.showAccountSummary(panel, response); }

}
