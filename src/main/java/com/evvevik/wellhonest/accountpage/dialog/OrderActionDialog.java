/*
 * Offers close, modify, cancel and info actions for one order-book order and forwards the choice
 * to an OrderBookListener. The order is read once from ValueStore under "ORDER_BOOK_ORDER" when
 * the dialog is built, so it must be stored there before construction. onCreate then uses the
 * order's exchange value to decide whether close and modify are shown. Every click dismisses the
 * dialog after it is handled.
 */
package com.evvevik.wellhonest.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.callbacks.OrderBookListener;
import com.evvevik.wellhonest.mtrader.activity.R;

public final class OrderActionDialog extends Dialog implements View.OnClickListener {
	/**
	 * Close button
	 */
	private Button closeButton = null;
	/**
	 * Modify button
	 */
	private Button modifyButton = null;
	/**
	 * Cancel button
	 */
	private Button cancelButton = null;
	/**
	 * Info button
	 */
	private Button infoButton = null;
	/**
	 * Retrieved order
	 */
	private TradeOrderResponse order = null;
	/**
	 * Orderbook listener
	 */
	private OrderBookListener listener = null;
	
	/**
	 * Construct an order action dialog
	 * @param activity - activity
	 * @param listener - listener
	 */
	public OrderActionDialog(final Activity activity, final OrderBookListener listener) {
		super(activity);
		this.listener = listener;
		// This may be null if nothing is stored under the key; onClick and onCreate both check for
		// null before using it.
		order =  (TradeOrderResponse)ValueStore.getInstance().get("ORDER_BOOK_ORDER");
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param view - view clicked
	 */
	@Override
	public final void onClick(final View view) {
		// Modify passes the order's currency to onSymbol and cancel calls onStart, both only when
		// an order was found; close calls onStop even without an order.
		if (view.equals(modifyButton)) {
			if (null != order) {
				listener.onSymbol(order.getCurrency());
			}
		} else if (view.equals(closeButton)) {
			listener.onStop();
		} else if (view.equals(cancelButton)) {
			if (null != order) {
				order.getCurrency();
				NumberFormatter.getInstance().formatString(1, order.getAccountId());
				listener.onStart();
			}
		} else if (view.equals(infoButton)) {
			// Currently does nothing
		}
		dismiss();
	}
	/**
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 * @param savedBundle - saved bundle
	 */
	@Override
	protected final void onCreate(final Bundle savedBundle) {
		super.onCreate(savedBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_action_dialog);
		
		closeButton = (Button)findViewById(R.id.order_action_close_button);
		modifyButton = (Button)findViewById(R.id.order_action_modify_button);
		cancelButton = (Button)findViewById(R.id.order_action_cancel_button);
		infoButton = (Button)findViewById(R.id.order_action_info_button);
		closeButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		String exchangeFlag = null;
		if (null != order) {
			exchangeFlag = order.getExchange();
		}
		// A null or empty exchange value returns early and leaves close and modify as the layout
		// defines them.
		if (null == exchangeFlag || "".equalsIgnoreCase(exchangeFlag)) {
			return;
		}
		// Only the exact values "Pend" and "Part" keep close and modify enabled and visible; any
		// other value disables them and removes them with GONE, so they take no space.
		if ("Pend".equals(exchangeFlag) || "Part".equals(exchangeFlag)) {
			closeButton.setEnabled(true);
			closeButton.setVisibility(View.VISIBLE);
			modifyButton.setEnabled(true);
			modifyButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setEnabled(false);
			closeButton.setVisibility(View.GONE);
			modifyButton.setEnabled(false);
			modifyButton.setVisibility(View.GONE);
		}

	}
}
