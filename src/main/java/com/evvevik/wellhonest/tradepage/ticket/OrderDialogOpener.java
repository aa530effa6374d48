/*
 * Runnable that turns a fee calculation result into an order detail dialog for a TradeForm. It
 * hides progress, then fills the static TradeForm.currentDialog slot only while it is empty. The
 * dialog is chosen by the selected account type and is built with the form's quantity, market,
 * price and amount fields.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;

final class OrderDialogOpener implements Runnable {
	
	final TradeForm form;
	private final TradeCallback callback;
	private final CalculateFeeResponse feeResponse;
	
	OrderDialogOpener(TradeForm form, TradeCallback callback,CalculateFeeResponse feeCalResp) {
		this.form = form;
		this.callback = callback;
		this.feeResponse = feeCalResp;
	}
	
	public final void run() {
		this.form.callback.hideProgress();
		if (TradeForm.currentDialog == null) {
			// Codes 0 and 1024 use the nine-argument dialog, and 2048 also passes the form's limit
			// price.
			switch (this.form.getSelectedAccountType()) {
			case 0:
			case 1024:
				TradeForm.currentDialog = new OrderDetailDialog(this.form.activity, 
						this.callback, 
						this.form.buyRadio.isChecked(),
						NumberFormatter.getInstance().formatInt(1, this.form.quantity), 
						this.form.getSelectedAccountType(), 
						this.form.getSelectedMarket(),
						this.form.getSelectedPrice(),
						this.form.getSelectedQuantity(),
						this.feeResponse);
				break;
			case 2048:
				TradeForm.currentDialog = new OrderDetailDialog(this.form.activity, 
						this.callback, 
						this.form.buyRadio.isChecked(),
						NumberFormatter.getInstance().formatInt(1, this.form.quantity), 
						this.form.getSelectedAccountType(), 
						this.form.getSelectedMarket(),
						this.form.getSelectedPrice(),
						this.form.getSelectedQuantity(),
						this.feeResponse,
						this.form.getLimitPrice());
				break;
			default:
				// Returning here skips the show call, because currentDialog stays null for any
				// other code.
				return;
			}
			TradeForm.currentDialog.show();
		}
	}
}
