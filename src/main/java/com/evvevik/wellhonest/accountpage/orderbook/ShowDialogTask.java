/*
 * Runnable that builds and shows the order confirmation dialog for the panel, using the trade
 * callback and fee response it was created with. The dialog lives in a static field of
 * OrderEntryPanel, so while one is stored no second dialog is built or shown.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.wellhonest.accountpage.dialog.OrderConfirmDialog;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;

final class ShowDialogTask implements Runnable
{
  final OrderEntryPanel panel;
  private final TradeCallback tradeCallback;
  private final CalculateFeeResponse feeResponse;

  ShowDialogTask(OrderEntryPanel orderEntryPanel, TradeCallback tradeCallback, CalculateFeeResponse feeResponse)
  {
    panel = orderEntryPanel;
    this.tradeCallback = tradeCallback;
    this.feeResponse = feeResponse;
  }

  @Override
  public final void run() {
    // Runs on every execution, even when a dialog already exists.
    panel.postConfirm();
    if (OrderEntryPanel.confirmDialog == null) {
      switch (panel.getOrderTypeCode()) {
      // Code 2048 is the only case that also passes the stop price to the dialog.
      case 2048: {
        // True only when the branch string is "0", ignoring case.
        boolean isDefaultBranch = panel.order.getBranch().equalsIgnoreCase("0");
        String currency = panel.order.getCurrency();
        panel.order.getSource();
        OrderEntryPanel.confirmDialog = new OrderConfirmDialog(panel.activity, tradeCallback, panel.navigator, isDefaultBranch, currency, String.valueOf(panel.order.getAccountId()), panel.getSelectedPrice(), panel.getSelectedQuantity(), panel.getOrderTypeCode(), panel.getConditionCode(), panel.getStopPrice(), feeResponse);
        break;
      }
      case 0:
      // Codes 0 and 1024 share the constructor without a stop price.
      case 1024: {
        boolean isDefaultBranch = panel.order.getBranch().equalsIgnoreCase("0");
        String currency = panel.order.getCurrency();
        panel.order.getSource();
        OrderEntryPanel.confirmDialog = new OrderConfirmDialog(panel.activity, tradeCallback, panel.navigator, isDefaultBranch, currency, String.valueOf(panel.order.getAccountId()), panel.getSelectedPrice(), panel.getSelectedQuantity(), panel.getOrderTypeCode(), panel.getConditionCode(), feeResponse);
        break;
      }
      }

      OrderEntryPanel.confirmDialog.show();
    }
  }
}
