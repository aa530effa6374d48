/*
 * Builds and shows the order confirmation dialog for an OrderBookPanel from the panel's current
 * order, its chosen price, quantity, type and condition, and the fee response passed in. The
 * dialog is stored in a static field on OrderBookPanel. While that field is set, a later run
 * builds nothing and shows nothing, so only one confirmation dialog exists at a time until the
 * field is cleared elsewhere.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.wellhonest.accountpage.dialog.OrderConfirmDialog;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;

final class ShowModifyDialogTask implements Runnable {
    final OrderBookPanel page;
    private final TradeCallback orderDetail;
    private final CalculateFeeResponse quote;

    ShowModifyDialogTask(final OrderBookPanel page,
        final TradeCallback orderDetail, final CalculateFeeResponse quote) {
        this.page = page;
        this.orderDetail = orderDetail;
        this.quote = quote;
    }

    public final void run() {
        // The title refresh is scheduled on every run, even when a dialog already exists and
        // nothing else happens.
        page.scheduleTitleRefresh();

        if (OrderBookPanel.confirmDialog == null) {
            // Types 0 and 1024 share the constructor without a stop price; type 2048 uses the one
            // that also takes getStopPrice().
            switch (page.getOrderType()) {
                case 0:
                case 1024: {
                    // The flag is true only when the order's branch equals "0"; the numeric
                    // account id is converted to text for the dialog.
                    final boolean isBranchZero =
                        page.order.getBranch().equalsIgnoreCase("0");
                    final String currency = page.order.getCurrency();
                    page.order.getSource();
                    OrderBookPanel.confirmDialog = new OrderConfirmDialog(page.activity,
                        orderDetail, page.host,
                        isBranchZero,
                        currency,
                        String.valueOf(page.order.getAccountId()),
                        page.getSelectedPrice(), page.getSelectedQuantity(),
                        page.getOrderType(), page.getOrderCondition(),
                        quote);
                    break;
                }
                case 2048: {
                    final boolean isBranchZero =
                        page.order.getBranch().equalsIgnoreCase("0");
                    final String currency = page.order.getCurrency();
                    page.order.getSource();
                    OrderBookPanel.confirmDialog = new OrderConfirmDialog(page.activity,
                        orderDetail, page.host,
                        isBranchZero,
                        currency,
                        String.valueOf(page.order.getAccountId()),
                        page.getSelectedPrice(), page.getSelectedQuantity(),
                        page.getOrderType(), page.getOrderCondition(),
                        page.getStopPrice(), quote);
                    break;
                }
            }

            OrderBookPanel.confirmDialog.show();
        }
    }
}
