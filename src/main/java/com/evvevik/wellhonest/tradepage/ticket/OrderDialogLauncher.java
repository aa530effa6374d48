/*
 * Runnable that turns a fee calculation result into an order detail dialog for an OrderEntryTab.
 * It first hides progress, then builds an OrderDetailDialog only when the static
 * OrderEntryTab.orderDialog slot is empty. The dialog constructor is chosen by the form's order
 * type code.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;
import com.evvevik.util.registry.NumberFormatter;

final class OrderDialogLauncher implements Runnable {
	
	final OrderEntryTab form;
	private final TradeCallback callback;
	private final CalculateFeeResponse feeResponse;
	
	OrderDialogLauncher(OrderEntryTab form, TradeCallback callback,CalculateFeeResponse feeCalResp) {
		this.form = form;
		this.callback = callback;
		this.feeResponse = feeCalResp;
	}
	public final void run() {
		this.form.callback.hideProgress();
		// A dialog already stored in the slot blocks a second one; the slot is not cleared here.
		if (OrderEntryTab.orderDialog == null) {
			// Codes 0 and 1024 use the nine-argument dialog, and 2048 also passes the form's
			// amount. Any other code leaves the slot null, so the null check below shows nothing.
			switch (this.form.getOrderTypeCode()) {
			case 0:
			case 1024:
				OrderEntryTab.orderDialog = new OrderDetailDialog(this.form.activity, 
						this.callback, 
						this.form.buyRadio.isChecked(),
						NumberFormatter.getInstance().formatInt(1, this.form.orderId), 
						this.form.getOrderTypeCode(), 
						this.form.getValidityCode(),
						this.form.getSelectedPrice(),
						this.form.getSelectedQuantity(),
						this.feeResponse);
				break;
			case 2048:
				
				OrderEntryTab.orderDialog = new OrderDetailDialog(this.form.activity, 
						this.callback, 
						this.form.buyRadio.isChecked(),
						NumberFormatter.getInstance().formatInt(1, this.form.orderId), 
						this.form.getOrderTypeCode(), 
						this.form.getValidityCode(),
						this.form.getSelectedPrice(),
						this.form.getSelectedQuantity(),
						this.feeResponse,
						this.form.getAmount());
				break;
			default:
				break;
			}
			
			if (OrderEntryTab.orderDialog != null) {
				OrderEntryTab.orderDialog.show();
			}
		}
	}
}
