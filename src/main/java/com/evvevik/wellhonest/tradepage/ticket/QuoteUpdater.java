/*
 * Runnable that walks a batch of quote items and applies each one matching the TradeForm's current
 * code. A match with numeric price text refreshes the price table key, ranges, prices, row
 * visibility, coloured change text, quantity ladder and amount, then posts the status. A match
 * without usable price text resets the form, hides progress and shows the quote error toast.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvevik.gui.model.ColorScheme;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Iterator;

final class QuoteUpdater implements Runnable {
	
	final TradeForm form;
	/**
	 * Consumed by run, so running the same task again finds no elements.
	 */
	private final Iterator iterator;
	private final ResultItem item;
	
	QuoteUpdater(TradeForm form, Iterator iterator, ResultItem result) {
		this.form = form;
		this.iterator = iterator;
		this.item = result;
	}

	@Override
	public final void run() {
		while (iterator.hasNext()) {
			QuoteItem entry = (QuoteItem) iterator.next();
			// The symbol compared is the form's quantity field as a decimal string plus ".HK"; for
			// example, quantity 5 gives "5.HK". Every matching entry is processed, not only the
			// first.
			if (entry.getSymbol().equals(new StringBuilder(String.valueOf(Integer.toString(this.form.quantity))).append(".HK").toString())) {
				// Dots are removed before the numeric check, so "12.34" is tested as "1234". Null
				// or empty text goes to the error branch.
				if ((entry.getPriceText() != null)
						&& (entry.getPriceText().length() > 0) && CommonUtils
						.isNumeric(entry.getPriceText().replace(".", ""))) {
					this.form.priceTableKey = entry.getPriceTableKey();
					this.form.updatePriceRange(entry.getLastPrice());
					this.form.enableAmendButtons();
					// Stored first, because it is passed to updateQuantityRange and checked again
					// before the ladder fill below.
					this.form.lotSize = entry.getLotSize();
					this.form.updateQuantityRange(this.form.lotSize);
					this.form.priceValue = entry.getPriceValue();
					this.form.showLastPrice(entry.getPriceValue());
					float buyPrice = entry.getBuyPrice();
					this.form.onBuyPriceChanged(buyPrice);
					float sellPrice = entry.getSellPrice();
					this.form.onSellPriceChanged(sellPrice);
					String typeCode = StatusRegistry.sortFlagToText(this.form.activity, 512);
					Object spinnerItem = this.form.accountTypeSpinner.getSelectedItem().toString();
					if (typeCode.equals(spinnerItem)) {
						this.form.priceRow.setVisibility(View.GONE);
					} else {
						this.form.priceRow.setVisibility(View.VISIBLE);
						this.form.quantityRow.setVisibility(View.VISIBLE);
					}
					String change = NumberFormatter.getInstance().formatFloat(3, entry.getChange());
					String percentChange = NumberFormatter.getInstance().formatFloat(4, entry.getChangePercent());
					// Either formatted string being null or empty gives an empty white change
					// text. Otherwise, strings "0.15" and "1.2" read "0.15(1.2%)". The colour is
					// green above zero, red below and white at exactly zero.
					if ((change == null) || (percentChange == null) || "".equals(change) || "".equals(percentChange)) {
						this.form.changeText.setText("");
						this.form.changeText.setTextColor(Color
								.parseColor(ColorScheme.colorWhite));
					} else {
						this.form.changeText.setText(new StringBuilder(String.valueOf(change)).append("(")
								.append(percentChange).append("%)").toString());
						if (entry.getChange() > 0.0F) {
							this.form.changeText.setTextColor(Color
									.parseColor(ColorScheme.colorGreen));
						} else if (entry.getChange() < 0.0F) {
							this.form.changeText.setTextColor(Color.parseColor(ColorScheme.colorRed));
						} else {
							this.form.changeText.setTextColor(Color
									.parseColor(ColorScheme.colorWhite));
						}
					}
					if (this.form.lotSize > 0) {
						this.form.fillQuantityLadder(this.form.lotSize);
					}
					// The amount is recomputed only when both adapters have items, since it uses
					// the selected price and quantity.
					if ((this.form.quantityAdapter.getCount() > 0) && (this.form.priceAdapter.getCount() > 0)) {
						float price = this.form.getSelectedPrice();
						int quantity = this.form.getSelectedQuantity();
						this.form.updateAmount(price, quantity);
					}
					// The status (realtime, count, message) comes from the result item, not from the matched entry.
					this.form.orderCallback.postStatus(this.item.isSuccess(), this.item.getStatus(), this.item.getMessage());
				} else {
					this.form.resetForm();
					this.form.callback.hideProgress();
					CommonUtils.showToast((Context) this.form.activity,
							this.form.activity.getText(R.string.quote_error).toString());
				}
			}
		}
	}
}
