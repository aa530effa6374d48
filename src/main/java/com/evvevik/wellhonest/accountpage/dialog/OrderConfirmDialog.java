/*
 * Shows a read-only summary of an order: instrument, side, quantity, type, price, optional stop
 * price, order number, and the fees from a CalculateFeeResponse. The constructors only store
 * values, and onCreate builds the whole view from them. The confirm button sends a change-order
 * request through MessageSender, switches to the "ORDER_BOOK" tab via TabListener and reports to
 * the TradeCallback host; cancel only reports to the host. The dialog is made non-cancelable, so
 * back presses and outside touches do not close it.
 */
package com.evvevik.wellhonest.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;

public final class OrderConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * Callback to switch to order book tab
	 */
	private TabListener callback = null;
	/**
	 * Fee quote. 
	 */
	private CalculateFeeResponse quote = null;
	/**
	 * Instrument code 
	 */
	private String instrument = null;
	/**
	 * Side
	 */
	private String side = null;
	/**
	 * Quantity
	 */
	private String quantity = null;
	/**
	 * Price
	 */
	private float price = -1.0f;
	/**
	 * Order number
	 */
	private int orderNumber = -1;
	/**
	 * Order type
	 */
	private int orderType = -1;
	/**
	 * Order type flags
	 */
	private int orderFlags = -1;
	/**
	 * Stop price
	 */
	private float stopPrice = -1.0f;
	/**
	 * Confirm button
	 */
	private Button confirmButton = null;
	/**
	 * Cancel button
	 */
	private Button cancelButton = null;
	/**
	 * Calling activity  
	 */
	private Activity activity = null;
	/**
	 * Callback listener
	 */
	private TradeCallback host = null;
	/**
	 * Construct an order confirmation dialog
	 * @param activity - activity
	 * @param host - host
	 * @param callback - callback
	 * @param isBuy - true if buy, false if sell
	 * @param instrument - instrument code
	 * @param quantity - quantity
	 * @param price - price
	 * @param orderNumber - order number
	 * @param orderType - order type
	 * @param orderFlags - order type flags
	 * @param stopPrice - stop price
	 * @param quote - quote
	 */
	public OrderConfirmDialog(final Activity activity, final TradeCallback host, final TabListener callback, final boolean isBuy, 
							  final String instrument, final String quantity, 
							  final float price, final int orderNumber, 
							  final int orderType, final int orderFlags, 
							  final float stopPrice, final CalculateFeeResponse quote) {
		super(activity);
		this.activity = activity;
		this.host = host;
		this.instrument = instrument;
		// Side is kept as "B" or "S"; onCreate compares it against "B" to pick the title colour
		// and the label text.
		this.side = isBuy? "B" : "S"; 
		this.callback = callback;
		this.quantity = quantity;
		this.price = price;
		this.orderNumber = orderNumber;
		this.orderType = orderType;
		this.orderFlags = orderFlags;
		this.stopPrice = stopPrice;
		this.quote = quote;
	}
	
	/**
	 * Construct an order confirmation dialog
	 * @param activity - activity
	 * @param host - host
	 * @param callback - callback
	 * @param isBuy - true if buy, false if sell
	 * @param instrument - instrument code
	 * @param quantity - quantity
	 * @param price - price
	 * @param orderNumber - order number
	 * @param orderType - order type
	 * @param orderFlags - order type flags
	 * @param quote - quote
	 */
	public OrderConfirmDialog(final Activity activity, final TradeCallback host, final TabListener callback, final boolean isBuy, 
							  final String instrument, final String quantity, 
							  final float price, final int orderNumber, 
							  final int orderType, final int orderFlags, 
							  final CalculateFeeResponse quote) {
		super(activity);
		this.activity = activity;
		this.host = host;
		this.instrument = instrument;
		this.side = isBuy? "B" : "S"; 
		this.callback = callback;
		this.quantity = quantity;
		this.price = price;
		this.orderNumber = orderNumber;
		this.orderType = orderType;
		this.orderFlags = orderFlags;
		// This constructor takes no stop price, so stopPrice stays at its initial -1.0f and
		// onCreate hides the stop price row.
		this.quote = quote;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param view - view clicked
	 */
	@Override
	public final void onClick(final View view) {
		if (view.equals(confirmButton)) {
			// Of the stored values, only the instrument, the price (boxed to Float) and the order
			// number (widened to Long) go into the request.
			MessageSender.getInstance().sendChangeOrderRequest(instrument, Float.valueOf(price), Long.valueOf(orderNumber));
			callback.onTabSelected("ORDER_BOOK");
			host.onAccept();
		}  
		else if (view.equals(cancelButton)) {
			// Cancel sends nothing; it only makes the same onAccept call to the host that follows
			// a confirm.
			host.onAccept();
		}
	}
	/**
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 * @param savedBundle - saved bundle
	 */
	@Override
	protected final void onCreate(final Bundle savedBundle) {
		super.onCreate(savedBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is set before the content is added, so back presses and touches outside the dialog
		// do not cancel it.
		setCancelable(false);
		
		setContentView(R.layout.order_confirm_dialog);
		final RelativeLayout title = (RelativeLayout)findViewById(R.id.order_confirm_title_layout);
		// Buy gets a blue title bar and the buy label, and sell gets red with the sell label;
		// sideText is reused below for the side row.
		title.setBackgroundColor("B".equals(side)? Color.BLUE : Color.RED);
		final String sideText = "B".equals(side)? activity.getText(R.string.buy_label).toString() : activity.getText(R.string.sell_label).toString();
		((TextView)findViewById(R.id.order_confirm_title_text)).setText(sideText);
		
		
		confirmButton = (Button)findViewById(R.id.order_confirm_button);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.order_confirm_cancel_button);
		cancelButton.setOnClickListener(this);
		TextView textField = null;
		textField = (TextView)findViewById(R.id.order_confirm_instrument_text);
		textField.setText(instrument);
		
		textField = (TextView)findViewById(R.id.order_confirm_side_text);
		textField.setText(sideText);
		
		// Quantity arrives as text. If it parses as an int, such as "2000", it goes through
		// formatInt; otherwise, as with "2,000", an empty string or a value beyond int range, the
		// raw text is shown as given.
		try {
			textField = (TextView)findViewById(R.id.order_confirm_quantity_text);
			textField.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(quantity).intValue()));
		} catch (Exception exception) {
			((TextView)findViewById(R.id.order_confirm_quantity_text)).setText(quantity);
		}
		
		// The flag text is appended in brackets only when orderFlags equals 0x80 or 0x100 exactly,
		// so type text T with flags 0x80 becomes T(F), where F is the flag text. Any other value,
		// including the -1 default or both bits combined, shows T alone.
		if (0x80 != orderFlags && 0x100 != orderFlags) {
			((TextView)findViewById(R.id.order_confirm_type_text)).setText(StatusRegistry.sortFlagToText(activity, Integer.valueOf(orderType).intValue()));
		} else {
			final String flagText = StatusRegistry.typeFlagToText(activity, orderFlags);
			((TextView)findViewById(R.id.order_confirm_type_text)).setText(StatusRegistry.sortFlagToText(activity, Integer.valueOf(orderType).intValue()) + "(" + flagText + ")");
		}
		textField = (TextView)findViewById(R.id.order_confirm_price_text);
		// For order type 0x200 the price is replaced by the literal "AO"; every other type shows
		// the price through formatCurrencyHKD.
		textField.setText((Integer.valueOf(orderType).intValue() != 0x200)? NumberFormatter.getInstance().formatCurrencyHKD(price) : "AO");
		// Only a positive stop price is shown; zero, a negative value, or the -1.0f left by the
		// shorter constructor hides the whole row with GONE.
		if (stopPrice > 0) {
			textField = (TextView)findViewById(R.id.order_confirm_stop_price_text);
			textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(stopPrice));
		} else {
			((RelativeLayout)findViewById(R.id.order_confirm_stop_price_row)).setVisibility(View.GONE);
		}
		textField = (TextView)findViewById(R.id.order_confirm_number_text);
		textField.setText(NumberFormatter.getInstance().formatInteger(Integer.valueOf(orderNumber)));
		
		
		
		// Each fee is formatted when present and blanked when the quote gives NaN, so a partly
		// filled quote still shows the values it has. Without a quote, every fee field and the
		// gross amount show "-", and the gross amount row stays visible even for type 0x200.
		if (null != quote) {
			float amount = quote.getCcass();
			if (!Float.isNaN(amount)) { 
				textField = (TextView)findViewById(R.id.order_confirm_ccass_text);
				textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
			} else {
				((TextView)findViewById(R.id.order_confirm_ccass_text)).setText("");
			}
			
			amount = quote.getCommission();
			if (!Float.isNaN(amount)) {
				textField = (TextView)findViewById(R.id.order_confirm_commission_text);
				textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
			} else {
				((TextView)findViewById(R.id.order_confirm_commission_text)).setText("");
			}
			amount = quote.getStampDuty();
			if (!Float.isNaN(amount)) {
				textField = (TextView)findViewById(R.id.order_confirm_stamp_duty_text);
				textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
			} else {
				((TextView)findViewById(R.id.order_confirm_stamp_duty_text)).setText("");
			}
			amount = quote.getLevy();
			if (!Float.isNaN(amount)) {
				textField = (TextView)findViewById(R.id.order_confirm_levy_text);
				textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
			} else {
				((TextView)findViewById(R.id.order_confirm_levy_text)).setText("");
			}
			amount = quote.getTotalFee();
			if (!Float.isNaN(amount)) {
				textField = (TextView)findViewById(R.id.order_confirm_total_fee_text);
				textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
			} else {
				((TextView)findViewById(R.id.order_confirm_total_fee_text)).setText("");
			}
			// For order type 0x200 the gross amount row is hidden, in line with the price shown as
			// "AO" above; other types show the amount the same way as the fees.
			if (0x200 != orderType) {
				amount = quote.getGrossAmount();
				if (!Float.isNaN(amount)) {
					textField = (TextView)findViewById(R.id.order_confirm_gross_amount_text);
					textField.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
				} else {
					((TextView)findViewById(R.id.order_confirm_gross_amount_text)).setText("");
				}
			} else {
				((RelativeLayout)findViewById(R.id.order_confirm_gross_amount_row)).setVisibility(View.GONE);
			}
		} else {
			((TextView)findViewById(R.id.order_confirm_ccass_text)).setText("-");
			((TextView)findViewById(R.id.order_confirm_commission_text)).setText("-");
			((TextView)findViewById(R.id.order_confirm_stamp_duty_text)).setText("-");
			((TextView)findViewById(R.id.order_confirm_levy_text)).setText("-");
			((TextView)findViewById(R.id.order_confirm_total_fee_text)).setText("-");
			((TextView)findViewById(R.id.order_confirm_gross_amount_text)).setText("-");
		}
	}
}
