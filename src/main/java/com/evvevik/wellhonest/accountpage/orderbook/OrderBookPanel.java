/*
 * Drives a tabbed order-modification form built around two spinners: one holds a ladder of prices
 * stepped by a spread table, the other a ladder of lot multiples. The constructor inflates the
 * layout and wires the listeners, and loadFromCache reads the order and stock settings from the
 * shared ValueStore. refreshView then fills both ladders from the order, but only once markActive
 * has set mode to 1. Quote, price and tick callbacks come through EventBus and EventDispatcher and
 * are filtered by the stock code in orderId. They are posted to a Handler before they touch any
 * view. Each spinner choice rebuilds its ladder around the chosen value and recomputes the total,
 * and submit checks the form against the order before sending a fee request or opening a
 * confirmation dialog.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.evvevik.dispatch.callbacks.DepositListener;
import com.evvevik.dispatch.callbacks.FillListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.quote.data.SpreadTable;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.dialog.OrderConfirmDialog;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.dialog.AmountInputDialog;
import com.evvevik.wellhonest.tradepage.dialog.QuantityInputDialog;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;
import com.evvevik.wellhonest.tradepage.listener.ValueListener;

public final class OrderBookPanel implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, TabHost.TabContentFactory,
		DepositListener, FillListener, QuoteListener, PriceListener,
		TickListener, ValueListener, TradeCallback {
	/**
	 * Static, so every instance shares one dialog slot; submit sets it for flag-512 orders and
	 * onAccept dismisses and clears it.
	 */
	static OrderConfirmDialog confirmDialog = null;
	/**
	 * Upper bound for the price ladder: populateSellList stops stepping upward once the next price
	 * would pass it.
	 */
	private static float maxPrice = 9995.0f;
	/**
	 * Fixed US locale gives formatAmount comma grouping and a dot decimal whatever the device
	 * locale is.
	 */
	private static final Locale LOCALE_US = new Locale("en", "US");
	/**
	 * Bound to the constructing thread's looper; the listener callbacks post tasks here so view
	 * changes run on that thread.
	 */
	private Handler handler = null;
	TabListener host = null;
	/**
	 * Stays -1 until markActive sets it to 1; refreshView only loads the order's quantity, price
	 * and radio state when it is 1.
	 */
	private byte mode = -1;
	/**
	 * Stock code parsed from the order in refreshView, or -1 if that fails; incoming quotes must
	 * match it, and cancelOrder and deleteOrder send nothing unless it is positive.
	 */
	private int orderId = -1;
	/**
	 * Key into spreadTable, read in loadFromCache; while negative, populateSellList returns
	 * without building a price ladder.
	 */
	private byte spreadType = -1;
	private String stockName = null;
	/**
	 * Step between neighbouring entries of the quantity ladder.
	 */
	private int lotSize = -1;
	private Button pricePickerButton = null;
	private Button quantityPickerButton = null;
	private Button orderBookButton = null;
	private Button helpButton = null;
	private Button submitButton = null;
	private RadioButton marketRadio = null;
	private TextView buyPriceView = null;
	private TextView profitLossView = null;
	private TextView bidPriceView = null;
	private TextView askPriceView = null;
	private TextView totalView = null;
	private TextView lotSizeView = null;
	private TextView spreadView = null;
	private TextView orderTypeView = null;
	private TextView stopPriceView = null;
	private TextView conditionView = null;
	private RelativeLayout bidPriceRow = null;
	private RelativeLayout askPriceRow = null;
	private ArrayAdapter<String> buyAmountAdapter = null;
	private ArrayAdapter<String> sellAmountAdapter = null;
	private Spinner priceSpinner = null;
	private Spinner quantitySpinner = null;
	View contentView = null;
	/**
	 * Replaced by applyLanguage and passed with the refresh request in cancelOrder.
	 */
	private byte orderTypeCode = 2;
	Activity activity = null;
	private LayoutInflater inflater = null;
	private byte pageId = -1;
	/**
	 * Map from spread type to its table, fetched once on the first loadFromCache; it must hold an
	 * entry for spreadType before any price ladder or spread label is built.
	 */
	private HashMap<Byte, SpreadTable> spreadTable = null;
	/**
	 * -1 marks an unknown price; updateProfitLoss shows nothing unless both this and closePrice
	 * are positive.
	 */
	float lastPrice = -1.0f;
	private float closePrice = -1.0f;
	/**
	 * Order being modified, read in loadFromCache; refreshView in mode 1 and the submit path
	 * dereference it.
	 */
	TradeOrderResponse order = null;
	private Button sellPriceUpButton = null;
	private Button sellPriceDownButton = null;
	private Button buyQuantityUpButton = null;
	private Button buyQuantityDownButton = null;
	/**
	 * Separate handler used only by scheduleOrderRefresh and scheduleTitleRefresh.
	 */
	private Handler uiHandler = null;

	/**
	 * Inflates the layout once and keeps the views it uses. This panel is the click listener for
	 * both price rows and every button, and the selection listener for both spinners, so onClick
	 * and onItemSelected tell sources apart by identity. Both adapters start empty, so the
	 * spinners hold nothing until a populate method runs.
	 */
	public OrderBookPanel(Activity activity, TabListener host, byte pageId) {
		this.pageId = pageId;
		this.host = host;
		this.activity = activity;
		handler = new Handler();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.order_modify, null);
		buyPriceView = (TextView) contentView
				.findViewById(R.id.buyPrice);
		profitLossView = (TextView) contentView
				.findViewById(R.id.profitLoss);
		bidPriceView = (TextView) contentView
				.findViewById(R.id.bidPrice);
		bidPriceRow = (RelativeLayout) contentView
				.findViewById(R.id.bidPriceRow);
		bidPriceRow.setOnClickListener(this);
		askPriceView = (TextView) contentView
				.findViewById(R.id.askPrice);
		askPriceRow = (RelativeLayout) contentView
				.findViewById(R.id.askPriceRow);
		askPriceRow.setOnClickListener(this);
		orderBookButton = (Button) contentView
				.findViewById(R.id.orderBookButton);
		orderBookButton.setOnClickListener(this);
		helpButton = (Button) contentView
				.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);
		pricePickerButton = (Button) contentView
				.findViewById(R.id.pricePickerButton);
		pricePickerButton.setOnClickListener(this);
		quantityPickerButton = (Button) contentView
				.findViewById(R.id.quantityPickerButton);
		quantityPickerButton.setOnClickListener(this);
		submitButton = (Button) contentView
				.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		quantitySpinner = (Spinner) contentView
				.findViewById(R.id.quantitySpinner);
		// The quantity spinner is backed by buyAmountAdapter and the price spinner by
		// sellAmountAdapter; the rest of the class keeps this pairing.
		buyAmountAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item);
		buyAmountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		buyAmountAdapter.clear();
		quantitySpinner.setAdapter(buyAmountAdapter);
		quantitySpinner.setOnItemSelectedListener(this);
		priceSpinner = (Spinner) contentView
				.findViewById(R.id.priceSpinner);
		sellAmountAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item);
		sellAmountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sellAmountAdapter.clear();
		priceSpinner.setAdapter(sellAmountAdapter);
		priceSpinner.setOnItemSelectedListener(this);
		orderTypeView = (TextView) contentView
				.findViewById(R.id.orderType);
		stopPriceView = (TextView) contentView
				.findViewById(R.id.stopPrice);
		conditionView = (TextView) contentView
				.findViewById(R.id.condition);
		spreadView = (TextView) contentView
				.findViewById(R.id.spread);
		totalView = (TextView) contentView
				.findViewById(R.id.total);
		lotSizeView = (TextView) contentView
				.findViewById(R.id.lotSize);
		sellPriceUpButton = (Button) contentView
				.findViewById(R.id.sellPriceUpButton);
		sellPriceUpButton.setOnClickListener(this);
		sellPriceDownButton = (Button) contentView
				.findViewById(R.id.sellPriceDownButton);
		sellPriceDownButton.setOnClickListener(this);
		buyQuantityUpButton = (Button) contentView
				.findViewById(R.id.buyQuantityUpButton);
		buyQuantityUpButton.setOnClickListener(this);
		buyQuantityDownButton = (Button) contentView
				.findViewById(R.id.buyQuantityDownButton);
		buyQuantityDownButton.setOnClickListener(this);
		marketRadio = (RadioButton) contentView
				.findViewById(R.id.marketRadio);
		uiHandler = new Handler();
	}

	/**
	 * Removes grouping commas so spinner text such as "1,234.5" parses with Float.valueOf or
	 * Integer.valueOf.
	 */
	private static String stripCommas(String text) {
		return text.replace(",", "");
	}

	/**
	 * Always two decimals, so 1234.5 becomes "1,234.50"; any exception during formatting yields
	 * the empty string.
	 */
	private static String formatAmount(BigDecimal amount) {
		String result = "";
		try {
			NumberFormat formatter = NumberFormat.getNumberInstance(LOCALE_US);
			formatter.setMinimumFractionDigits(2);
			formatter.setMaximumFractionDigits(2);
			result = formatter.format(amount);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Multiplies the decimal string forms through BigDecimal so the product carries no float
	 * error: 0.35 and 4000 give 1400.00, which converts to 1400.0 before it is formatted as a
	 * currency.
	 */
	private void updateTotal(float price, int quantity) {
		float amount = Float.valueOf(new BigDecimal(String.valueOf(price))
				.multiply(new BigDecimal(String.valueOf(quantity))).toPlainString())
				.floatValue();
		totalView.setText(NumberFormatter.getInstance()
				.formatCurrencyHKD(amount));
	}

	// Entry points used by the tasks posted to the UI handler.
	static void showAccountInfo(OrderBookPanel panel, AccountQueryResponse response) {
		// The trading limit is parsed before either label is written, so a value BigDecimal cannot
		// parse leaves both labels unchanged.
		try {
			String label = response.getAccountId();
			BigDecimal amount = new BigDecimal(response.getTradingLimit());
			((TextView) panel.contentView
					.findViewById(R.id.accountInfoLabel))
					.setText(" " + label);
			((TextView) panel.contentView
					.findViewById(R.id.accountInfoAmount))
					.setText(" " + formatAmount(amount));
		} catch (Exception e) {
		}
	}

	/**
	 * Lets posted tasks reach the private synchronized update; the same pattern is used by
	 * applyAskPrice and applyNominalPrice.
	 */
	static void applyBidPrice(OrderBookPanel panel, BasicQuoteResponse response) {
		panel.updateBidPrice(response);
	}

	static void applyAskPrice(OrderBookPanel panel, ChartResponse response) {
		panel.updateAskPrice(response);
	}

	/**
	 * The spread at the given price is the step used to look both ways. Given price 10 and a first
	 * spread s, it asks the table at 10+s with flag true and at 10−s with flag false. It shows
	 * those two results as "down/up" with two decimals. This needs a spreadTable entry for
	 * spreadType.
	 */
	private void updateSpreadLabels(float price) {
		float sellSpread = spreadTable.get(Byte.valueOf(spreadType))
				.getSpread(price, false);
		float buySpread = spreadTable.get(Byte.valueOf(spreadType))
				.getSpread(price + sellSpread, true);
		float downSpread = spreadTable.get(Byte.valueOf(spreadType))
				.getSpread(price - sellSpread, false);
		spreadView.setText(new StringBuilder(String.valueOf(NumberFormatter
				.getInstance().formatFloat(2, downSpread))).append("/")
				.append(NumberFormatter.getInstance().formatFloat(2, buySpread))
				.toString());
	}

	/**
	 * Builds a descending quantity list centred on the given quantity. It holds up to 50 lot steps
	 * above the quantity and every positive lot step below it, down to 50 steps. Slots holding "0"
	 * are dropped. Example: quantity 2000 with lotSize 1000 gives 51000 down to 3000, then 2000,
	 * then 1000, and the selection lands on 2000 at index 50.
	 */
	private void populateBuyList(int quantity) {
		clearBuyList();
		int maxItems = 50;
		int iterator = 0;
		int size = 0;
		int quantityValue = quantity;
		String[] higher = new String[maxItems];
		String[] lower = new String[maxItems];
		while (iterator++ < maxItems) {
			if (quantityValue + lotSize > Integer.MAX_VALUE) {
				higher[iterator - 1] = String.valueOf(0);
			} else {
				quantityValue += lotSize;
				higher[iterator - 1] = NumberFormatter.getInstance()
						.formatInteger(Integer.valueOf(quantityValue));
			}
		}
		iterator = 0;
		quantityValue = quantity;
		while (iterator++ < maxItems) {
			// Lower values must stay strictly positive; once a step fails, quantityValue stops
			// changing, so every later slot also gets the "0" marker.
			if (quantityValue - lotSize > 0) {
				quantityValue -= lotSize;
				lower[iterator - 1] = NumberFormatter.getInstance()
						.formatInteger(Integer.valueOf(quantityValue));
			} else {
				lower[iterator - 1] = String.valueOf(0);
			}
		}
		int higherLength = higher.length;
		int lowerLength = lower.length;
		iterator = 1;
		// Walks the higher array backwards so the largest value comes first, and counts the kept
		// entries in size.
		while (iterator <= higherLength) {
			if (!String.valueOf(0).equals(higher[higherLength - iterator])) {
				buyAmountAdapter.add(higher[higherLength - iterator]);
				size++;
			}
			iterator++;
		}
		buyAmountAdapter.add(NumberFormatter.getInstance().formatInteger(
				Integer.valueOf(quantity)));
		iterator = 0;
		while (iterator < lowerLength) {
			if (!String.valueOf(0).equals(lower[iterator])) {
				buyAmountAdapter.add(lower[iterator]);
			}
			iterator++;
		}
		buyAmountAdapter.notifyDataSetChanged();
		// Exactly size entries precede the passed quantity, so this selects it.
		quantitySpinner.setSelection(size);
		updateBuyButtons();
	}

	/**
	 * When the new price is positive and differs from a positive value already shown, background 0
	 * is applied before the text changes. Text that does not parse counts as -1 and gets no
	 * background. The text is replaced in every case, even with a non-positive price.
	 */
	private synchronized void updateBidPrice(BasicQuoteResponse response) {
		if (response.getPrice() > 0.0f) {
			float current = -1.0f;
			try {
				current = Float.valueOf(buyPriceView.getText().toString())
						.floatValue();
			} catch (Exception e) {
			}
			if (current > 0.0f && current != response.getPrice()) {
				DrawableCache.getInstance().applyBackground(buyPriceView, 0);
			}
		}
		buyPriceView.setText(NumberFormatter.getInstance().formatFloat(2,
				response.getPrice()));
	}

	/**
	 * Writes the response's bid into bidPriceView with formatFloat(7, …), using the same
	 * background rule as updateBidPrice.
	 */
	private synchronized void updateAskPrice(ChartResponse response) {
		if (response.getBid() > 0.0f) {
			float current = -1.0f;
			try {
				current = Float.valueOf(bidPriceView.getText().toString())
						.floatValue();
			} catch (Exception e) {
			}
			if (current > 0.0f && current != response.getBid()) {
				DrawableCache.getInstance().applyBackground(bidPriceView, 0);
			}
		}
		bidPriceView.setText(NumberFormatter.getInstance().formatFloat(7,
				response.getBid()));
	}

	static void applyNominalPrice(OrderBookPanel panel, ChartResponse response) {
		panel.updateNominalPrice(response);
	}

	/**
	 * Builds a descending price list around the given price. Upward steps add the table spread at
	 * the current price (flag false), and downward steps subtract the spread at the current price
	 * (flag true). A step stops with the "0" marker when the spread is not positive, when the
	 * result would pass maxPrice, or when it would reach zero. Example: price 10 with a constant
	 * 0.02 spread gives 11.00 down to 10.02, then 10, then 9.98 down to 9.00.
	 */
	private void populateSellList(float price) {
		if (spreadType < 0) {
			return;
		} else {
			clearSellList();
			int maxItems = 50;
			int iterator = 0;
			int size = 0;
			BigDecimal spreadValue = null;
			// new BigDecimal(float) keeps the float's full binary expansion (0.1f is
			// 0.100000001490116…), so rounding to three places restores the tick value before
			// stepping from it.
			BigDecimal basePrice = new BigDecimal(price).setScale(3, RoundingMode.HALF_UP);
			String[] higher = new String[maxItems];
			String[] lower = new String[maxItems];
			while (iterator++ < maxItems) {
				spreadValue = new BigDecimal(spreadTable.get(
						Byte.valueOf(spreadType)).getSpread(
						basePrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
				if (spreadValue.floatValue() <= 0.0f
						|| basePrice.add(spreadValue).floatValue() > maxPrice) {
					higher[iterator - 1] = String.valueOf(0);
				} else {
					basePrice = basePrice.add(spreadValue);
					higher[iterator - 1] = NumberFormatter.getInstance()
							.formatDecimal(basePrice);
				}
			}
			iterator = 0;
			basePrice = new BigDecimal(price).setScale(3, RoundingMode.HALF_UP);
			while (iterator++ < maxItems) {
				spreadValue = new BigDecimal(spreadTable.get(
						Byte.valueOf(spreadType)).getSpread(
						basePrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
				if (spreadValue.floatValue() <= 0.0f
						|| basePrice.subtract(spreadValue).floatValue() <= 0.0f) {
					lower[iterator - 1] = String.valueOf(0);
				} else {
					basePrice = basePrice.subtract(spreadValue);
					lower[iterator - 1] = NumberFormatter.getInstance()
							.formatDecimal(basePrice);
				}
			}
			int higherLength = higher.length;
			int lowerLength = lower.length;
			iterator = 1;
			while (iterator <= higherLength) {
				if (!String.valueOf(0).equals(higher[higherLength - iterator])) {
					sellAmountAdapter.add(higher[higherLength - iterator]);
					size++;
				}
				iterator++;
			}
			// The centre entry is formatted with formatCurrencyHKD, not formatDecimal; stripCommas
			// lets both forms parse back.
			sellAmountAdapter.add(NumberFormatter.getInstance()
					.formatCurrencyHKD(price));
			iterator = 0;
			while (iterator < lowerLength) {
				if (!String.valueOf(0).equals(lower[iterator])) {
					sellAmountAdapter.add(lower[iterator]);
				}
				iterator++;
			}
			sellAmountAdapter.notifyDataSetChanged();
			priceSpinner.setSelection(size);
			// Reads the selection back through getSelectedPrice, so the spread labels follow the
			// parsed text of the selected item.
			updateSpreadLabels(getSelectedPrice());
			updateSellButtons();
		}
	}

	/**
	 * Writes the response's ask into askPriceView, using the same background rule as
	 * updateBidPrice.
	 */
	private synchronized void updateNominalPrice(ChartResponse response) {
		if (response.getAsk() > 0.0f) {
			float current = -1.0f;
			try {
				current = Float.valueOf(askPriceView.getText().toString())
						.floatValue();
			} catch (Exception e) {
			}
			if (current > 0.0f && current != response.getAsk()) {
				DrawableCache.getInstance().applyBackground(askPriceView, 0);
			}
		}
		askPriceView.setText(NumberFormatter.getInstance().formatFloat(7,
				response.getAsk()));
	}

	/**
	 * Returns -1 when there is no spinner or no selection; a selected item that is not numeric
	 * throws NumberFormatException to the caller.
	 */
	final float getSelectedPrice() {
		float result = -1.0f;
		if (priceSpinner != null) {
			String text = (String) priceSpinner.getSelectedItem();
			if (text != null) {
				result = Float.valueOf(stripCommas(text)).floatValue();
			}
		}
		return result;
	}

	/**
	 * Uses Integer.valueOf, so -1 means no selection and text with a decimal point throws to the
	 * caller.
	 */
	final int getSelectedQuantity() {
		int result = -1;
		if (quantitySpinner != null) {
			String text = (String) quantitySpinner.getSelectedItem();
			if (text != null) {
				result = Integer.valueOf(stripCommas(text)).intValue();
			}
		}
		return result;
	}

	/**
	 * Maps the displayed label back to a flag, so the result depends on the text loadFromCache put
	 * in orderTypeView.
	 */
	final int getOrderType() {
		return StatusRegistry.textToSortFlag(activity, orderTypeView.getText()
				.toString());
	}

	final int getOrderCondition() {
		return StatusRegistry.textToTypeFlag(activity, conditionView.getText()
				.toString());
	}

	/**
	 * Returns -1 when the view is empty or its text does not parse as a float.
	 */
	final float getStopPrice() {
		float result = -1.0f;
		try {
			result = Float.valueOf(stopPriceView.getText().toString())
					.floatValue();
		} catch (Exception e) {
		}
		return result;
	}

	private void clearSellList() {
		sellAmountAdapter.clear();
		sellAmountAdapter.notifyDataSetChanged();
	}

	private void clearBuyList() {
		buyAmountAdapter.clear();
		buyAmountAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the change from the previous close as value(percent%). Example: last 10.5 and close 10
	 * give a gain of 0.5 and 5 percent, shown in green. A loss is shown in red and no change in
	 * white. A missing price, or empty text from the formatter, clears the view back to white.
	 */
	final synchronized void updateProfitLoss() {
		boolean updated = false;
		float gain = -1.0f;
		String valueText = null;
		String percentText = null;
		if (lastPrice > 0.0f && closePrice > 0.0f) {
			gain = lastPrice - closePrice;
			valueText = NumberFormatter.getInstance().formatFloat(3, gain);
			percentText = NumberFormatter.getInstance().formatFloat(4,
					gain / closePrice * 100.0f);
			if (valueText != null && percentText != null
					&& !"".equals(valueText) && !"".equals(percentText)) {
				profitLossView.setText(new StringBuilder(String
						.valueOf(valueText)).append("(").append(percentText)
						.append("%)").toString());
				if (gain > 0.0f) {
					profitLossView.setTextColor(Color
							.parseColor(ColorScheme.colorGreen));
				} else if (gain < 0.0f) {
					profitLossView.setTextColor(Color
							.parseColor(ColorScheme.colorRed));
				} else {
					profitLossView.setTextColor(Color
							.parseColor(ColorScheme.colorWhite));
				}
				updated = true;
			}
		}
		if (!updated) {
			profitLossView.setText("");
			profitLossView.setTextColor(Color
					.parseColor(ColorScheme.colorWhite));
		}
	}

	/**
	 * Index 0 holds the highest price, so "up" is disabled there and "down" is disabled at the
	 * last index, which --size computes. With fewer than two entries there is nowhere to step, so
	 * both are disabled.
	 */
	private synchronized void updateSellButtons() {
		int size = priceSpinner.getCount();
		if (size < 2) {
			sellPriceDownButton.setEnabled(false);
			sellPriceUpButton.setEnabled(false);
		} else if (priceSpinner.getSelectedItemPosition() == 0) {
			sellPriceDownButton.setEnabled(true);
			sellPriceUpButton.setEnabled(false);
		} else if (priceSpinner.getSelectedItemPosition() == --size) {
			sellPriceDownButton.setEnabled(false);
			sellPriceUpButton.setEnabled(true);
		} else {
			sellPriceDownButton.setEnabled(true);
			sellPriceUpButton.setEnabled(true);
		}
	}

	/**
	 * Same rule as updateSellButtons, applied to the quantity ladder and its two buttons.
	 */
	private synchronized void updateBuyButtons() {
		int size = quantitySpinner.getCount();
		if (size < 2) {
			buyQuantityDownButton.setEnabled(false);
			buyQuantityUpButton.setEnabled(false);
		} else if (quantitySpinner.getSelectedItemPosition() == 0) {
			buyQuantityDownButton.setEnabled(true);
			buyQuantityUpButton.setEnabled(false);
		} else if (quantitySpinner.getSelectedItemPosition() == --size) {
			buyQuantityDownButton.setEnabled(false);
			buyQuantityUpButton.setEnabled(true);
		} else {
			buyQuantityDownButton.setEnabled(true);
			buyQuantityUpButton.setEnabled(true);
		}
	}

	/**
	 * The posted task runs later on uiHandler's thread, after the current click handling has
	 * returned.
	 */
	private void scheduleOrderRefresh() {
		uiHandler.post(new TabCacheLoader(this));
	}

	final void scheduleTitleRefresh() {
		uiHandler.post(new DetailCacheReleaser(this));
	}

	/**
	 * Must be called before refreshView for the order's data to be loaded into the form.
	 */
	public final void markActive() {
		mode = 1;
	}

	/**
	 * Receives an entered price and rebuilds the price ladder around it. It then recomputes the
	 * total from that price and the selected quantity when the quantity is positive. Parse
	 * failures are printed and otherwise ignored.
	 */
	@Override
	public final void setRatio(float ratio) {
		marketRadio.isChecked();
		populateSellList(ratio);
		try {
			String current = (String) quantitySpinner
					.getSelectedItem();
			if (current != null) {
				Integer value = new Integer(current.replace(",", ""));
				if (value.intValue() > 0) {
					updateTotal(ratio, value.intValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives an entered quantity and rebuilds the quantity ladder around it. The total uses the
	 * selected price, skipped when that is NaN; failures are ignored without output.
	 */
	@Override
	public final void setIndex(int index) {
		populateBuyList(index);
		try {
			String current = (String) priceSpinner.getSelectedItem();
			if (current != null) {
				Float value = new Float(current.replace(",", ""));
				if (!Float.isNaN(value.floatValue())) {
					updateTotal(value.floatValue(), index);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onUpdate(AccountQueryResponse response) {
		handler.post(new ShowEventTask(this, response));
	}

	@Override
	public final void onUpdate(CalculateFeeResponse response) {
		handler.post(new ShowModifyDialogTask(this, this, response));
	}

	/**
	 * Only updates for the stock in orderId are forwarded; updates for any other code are dropped.
	 */
	@Override
	public final void onPriceUpdate(BasicQuoteResponse response) {
		if (response.getStockCode() == orderId) {
			handler.post(new OrderUpdateTask(this, response));
		}
	}

	@Override
	public final void onTickUpdate(ChartResponse response) {
		if (response.getStockCode() == orderId) {
			handler.post(new OrderDisplayTask(this, response));
		}
	}

	/**
	 * closePrice is written on the calling thread before the post, so the posted refresh reads the
	 * new value.
	 */
	@Override
	public final void onQuoteReceived(QuoteSnapshotResponse response) {
		if (orderId == response.getStockCode()) {
			closePrice = response.getPreviousClose();
			handler.post(new ProfitLossRefreshTask(this));
		}
	}

	/**
	 * Stores the language type for later refresh requests, then reloads every label and both
	 * spinner prompts from resources.
	 */
	public final void applyLanguage(short major) {
		orderTypeCode = LanguageCodes.getLanguageType(major);
		((TextView) contentView.findViewById(R.id.titleLabel))
				.setText(activity
						.getText(R.string.title));
		((Button) contentView.findViewById(R.id.orderBookButton))
				.setText(activity
						.getText(R.string.orderBook));
		((TextView) contentView.findViewById(R.id.buyPriceLabel))
				.setText(activity
						.getText(R.string.buyPrice));
		((TextView) contentView.findViewById(R.id.askPriceLabel))
				.setText(activity
						.getText(R.string.askPrice));
		((RadioButton) contentView.findViewById(R.id.marketRadio))
				.setText(activity
						.getText(R.string.market));
		((RadioButton) contentView.findViewById(R.id.limitRadio))
				.setText(activity.getText(R.string.limit));
		((TextView) contentView.findViewById(R.id.priceSpinnerLabel))
				.setText(activity
						.getText(R.string.price));
		((TextView) contentView.findViewById(R.id.quantitySpinnerLabel))
				.setText(activity
						.getText(R.string.quantity));
		((TextView) contentView.findViewById(R.id.totalLabel))
				.setText(activity
						.getText(R.string.total));
		((TextView) contentView.findViewById(R.id.accountLabel))
				.setText(activity
						.getText(R.string.account));
		((TextView) contentView.findViewById(R.id.amountLabel))
				.setText(activity
						.getText(R.string.amount));
		((Button) contentView.findViewById(R.id.submitButton))
				.setText(activity
						.getText(R.string.submit));
		((TextView) contentView.findViewById(R.id.conditionLabel))
				.setText(activity.getText(R.string.condition));
		priceSpinner.setPrompt(activity
				.getText(R.string.pricePrompt));
		quantitySpinner.setPrompt(activity
				.getText(R.string.quantityPrompt));
		((TextView) contentView.findViewById(R.id.orderTypeLabel))
				.setText(R.string.orderType);
		((TextView) contentView.findViewById(R.id.stopPriceLabel))
				.setText(R.string.stopPrice);
	}

	/**
	 * Reads the stock and order context that another screen stored in ValueStore. The spread-type
	 * and lot-size entries must be present, since unboxing a missing one throws. A known
	 * order-type flag also needs the condition entry, and flag 2048 reveals the stop price. A
	 * missing or unknown flag blanks both type and condition.
	 */
	public final void loadFromCache() {
		if (spreadTable == null) {
			spreadTable = ChartImageLoader.getInstance().getSpreadTables();
		}
		spreadType = ((Byte) ValueStore.getInstance().get(
				"ORDER_BOOK_STOCK_SPREAD_TYPE")).byteValue();
		lotSize = ((Integer) ValueStore.getInstance().get(
				"ORDER_BOOK_STOCK_LOT_SIZE")).intValue();
		stockName = (String) ValueStore.getInstance().get(
				"ORDER_BOOK_STOCK_NAME");
		order = (TradeOrderResponse) ValueStore.getInstance()
				.get("ORDER_BOOK_ORDER");
		int size = lotSize;
		lotSizeView.setText(new StringBuilder(String.valueOf(size)).append(
				"/").append(
				activity.getText(R.string.lots)).toString());
		Integer orderTypeFlag = (Integer) ValueStore.getInstance().get(
				"ORDER_BOOK_ORDER_TYPE_CACHE_KEY");
		if (orderTypeFlag != null) {
			if (StatusRegistry.sortFlagToText(activity, orderTypeFlag.intValue()) != null) {
				orderTypeView.setText(StatusRegistry.sortFlagToText(activity,
						orderTypeFlag.intValue()));
				if (orderTypeFlag.intValue() == 2048) {
					stopPriceView.setVisibility(View.VISIBLE);
					Float stopPrice = (Float) ValueStore.getInstance().get(
							"ORDER_BOOK_STOP_ORDER_PRICE_CACHE_KEY");
					if (stopPrice != null && !Float.isNaN(stopPrice.floatValue())) {
						stopPriceView.setText(NumberFormatter.getInstance()
								.formatCurrencyHKD(stopPrice.floatValue()));
					} else {
						stopPriceView.setText("");
					}
				}
				int condition = ((Integer) ValueStore.getInstance().get(
						"ORDER_BOOK_ORDER_CONDITION_CACHE_KEY")).intValue();
				conditionView.setText(StatusRegistry.typeFlagToText(activity,
						condition));
			} else {
				orderTypeView.setText("");
				conditionView.setText("");
			}
		} else {
			orderTypeView.setText("");
			conditionView.setText("");
		}
		MessageSender.getInstance().sendHeartbeatRequest();
		updateSellButtons();
		updateBuyButtons();
	}

	/**
	 * In mode 1, a branch of "0" selects market and disables limit; otherwise limit is selected
	 * and market disabled. The quantity ladder comes from the order quantity and the price ladder
	 * from its trade reference. The background is blue when market is checked and red otherwise.
	 */
	public final void refreshView() {
		RadioButton limitPrice = (RadioButton) contentView.findViewById(
				R.id.limitRadio);
		switch (mode) {
		case 1:
			if (order.getBranch().equalsIgnoreCase("0")) {
				marketRadio.setChecked(true);
				limitPrice.setEnabled(false);
			} else {
				limitPrice.setChecked(true);
				marketRadio.setEnabled(false);
			}
			try {
				orderId = Integer.valueOf(order.getAccountId()).intValue();
			} catch (Exception e) {
				orderId = -1;
			}
			((TextView) contentView
					.findViewById(R.id.stockCode))
					.setText(orderId > 0 ? 
							NumberFormatter.getInstance().formatInt(1, orderId) :
								String.valueOf(order.getAccountId()));
			try {
				populateBuyList(Float.valueOf(order.getQuantity())
						.intValue());
			} catch (Exception e) {
			}
			priceSpinner.setEnabled(true);
			pricePickerButton.setEnabled(true);
			try {
				// A non-positive or unparsable reference price jumps to the catch, which disables
				// price selection and leaves only the quantity ladder usable.
				if (Float.valueOf(order.getTradeRef()) <= 0.0f) {
					throw new Exception();
				}
				float price = Float.valueOf(
						order.getTradeRef()).floatValue();
				marketRadio.isChecked();
				populateSellList(price);
				updateTotal(getSelectedPrice(), getSelectedQuantity());
			} catch (Exception e) {
				priceSpinner.setEnabled(false);
				pricePickerButton.setEnabled(false);
			}
			break;
		}
		((TextView) contentView
				.findViewById(R.id.stockName))
				.setText(stockName);
		((ScrollView) contentView
				.findViewById(R.id.contentScroll))
				.setBackgroundColor(marketRadio.isChecked() ? Color.BLUE
						: Color.RED);
	}

	/**
	 * Returns the same inflated view each time, so every call shares one view tree.
	 */
	@Override
	public final View createTabContent(String tag) {
		return contentView;
	}

	/**
	 * Every registration is keyed by pageId, which is also the only key unregisterListeners uses
	 * to remove them.
	 */
	public final void registerListeners() {
		EventBus.getInstance().addQuoteListener(pageId, this);
		EventBus.getInstance().addPriceListener(pageId, this);
		EventBus.getInstance().addTickListener(pageId, this);
		EventDispatcher.getInstance().addPositionListener(pageId, this);
		EventDispatcher.getInstance().addTradeListener(pageId, this);
	}

	public final void unregisterListeners() {
		EventBus.getInstance().removeQuoteListener(pageId);
		EventBus.getInstance().removePriceListener(pageId);
		EventBus.getInstance().removeTickListener(pageId);
		EventDispatcher.getInstance().removePositionListener(pageId);
		EventDispatcher.getInstance().removeTradeListener(pageId);
	}

	/**
	 * Sends six requests for orderId, each in its own try, so one RequestException does not stop
	 * the ones after it.
	 */
	public final void cancelOrder() {
		if (orderId > 0) {
			try {
				RequestSender.getInstance().requestNews(pageId,
						orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().requestBalance(pageId,
						orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().sendSwitch(pageId, true,
						orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().sendSwitch(pageId, false,
						orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(orderId);
			try {
				RequestSender.getInstance().requestInstruments(
						pageId, list);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().requestRefresh(pageId,
						list, orderTypeCode);
			} catch (RequestException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends four requests for orderId; as in cancelOrder, each failure is printed and the rest
	 * still go out.
	 */
	public final void deleteOrder() {
		if (orderId > 0) {
			try {
				RequestSender.getInstance().submitInstrumentRequest(
						pageId, orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().submitTradeRequest(pageId,
						orderId);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().sendToggleWithType(pageId,
						true, orderId, (byte) 0);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			try {
				RequestSender.getInstance().sendToggleWithType(pageId,
						false, orderId, (byte) 0);
			} catch (RequestException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dismisses the shared dialog and clears the static slot so a later submit starts with none.
	 */
	@Override
	public final void onAccept() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	@Override
	public final void onReject() {
	}

	/**
	 * Marks both prices unknown and empties both ladders, so the button updates disable all four
	 * step buttons. mode, orderId and order are left as they are.
	 */
	public final void clearForm() {
		lastPrice = -1.0f;
		closePrice = -1.0f;
		clearSellList();
		clearBuyList();
		totalView.setText("");
		buyPriceView.setText("");
		profitLossView.setText("");
		bidPriceView.setText("");
		askPriceView.setText("");
		((TextView) contentView
				.findViewById(R.id.stockCode))
				.setText("");
		((TextView) contentView
				.findViewById(R.id.stockName))
				.setText("");
		((ScrollView) contentView
				.findViewById(R.id.contentScroll))
				.setBackgroundColor(Color.TRANSPARENT);
		updateSellButtons();
		updateBuyButtons();
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(orderBookButton)) {
			scheduleOrderRefresh();
			host.onTabSelected("ORDER_BOOK");
		} else if (v.equals(helpButton)) {
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		} else if (v.equals(pricePickerButton)) {
			new AmountInputDialog(activity, this).show();
		} else if (v.equals(quantityPickerButton)) {
			new QuantityInputDialog(activity, this).show();
		} else if (v.equals(submitButton)) {
			// Requires a non-empty quantity ladder plus either a price ladder or cached flag 512.
			// When both ladders are non-empty the flag is not read here; a missing flag then fails
			// inside the try and ends in the invalidOrder toast.
			if (order != null) {
				Integer orderTypeFlag = (Integer) ValueStore
						.getInstance()
						.get("ORDER_BOOK_ORDER_TYPE_CACHE_KEY");
				if (buyAmountAdapter.getCount() > 0
						&& sellAmountAdapter.getCount() > 0
						|| buyAmountAdapter.getCount() > 0
						&& orderTypeFlag.intValue() == 512) {
					try {
						// The order quantity may be decimal text; "2000.0" parses as a float and
						// truncates to 2000.
						long oldPrice = Integer.valueOf(
								Float.valueOf(order.getQuantity())
										.intValue()).intValue();
						Long oldQuantity = new Long(oldPrice);
						String quantityText = quantitySpinner
								.getSelectedItem().toString()
								.replace(",", "");
						Long quantity = new Long(quantityText);
						if (orderTypeFlag.intValue() != 512) {
							String priceText = order.getTradeRef();
							// Both prices are set to three places, and compareTo ignores scale, so
							// "10" and "10.000" count as unchanged.
							BigDecimal oldPriceValue = 
									new BigDecimal(priceText).setScale(3, RoundingMode.HALF_UP);
							priceText = priceSpinner.getSelectedItem().toString()
									.replace(",", "");
							BigDecimal priceValue = 
									new BigDecimal(priceText).setScale(3, RoundingMode.HALF_UP);
							if (quantity.compareTo(oldQuantity) == 0
									&& priceValue.compareTo(oldPriceValue) == 0) {
								CommonUtils
										.showToast(
												activity,
												activity.getText(
														R.string.orderUnchanged)
														.toString());
								return;
							}
						} else if (quantity.compareTo(oldQuantity) == 0) {
							CommonUtils
									.showToast(
											activity,
											activity
													.getText(
															R.string.orderUnchanged)
													.toString());
							return;
						}
						scheduleOrderRefresh();
						// The branch follows the displayed order-type label, not the cached flag.
						// Other types request a fee calculation, whose reply arrives through
						// onUpdate(CalculateFeeResponse); type 512 opens the confirmation dialog
						// at once.
						if (512 != StatusRegistry
								.textToSortFlag(
										activity,
										orderTypeView.getText()
												.toString())) {
							MessageSender.getInstance().sendCalculateOrderRequest(
									marketRadio.isChecked(),
									orderId, getSelectedPrice(),
									getSelectedQuantity());
						} else {
							scheduleTitleRefresh();
							boolean marketOrder = order.getBranch()
									.equalsIgnoreCase("0");
							String currency = order.getCurrency();
							order.getSource();
							confirmDialog = new OrderConfirmDialog(
									activity,
									this,
									host,
									marketOrder,
									currency,
									String.valueOf(order
											.getAccountId()),
									getSelectedPrice(),
									getSelectedQuantity(),
									getOrderType(),
									getOrderCondition(), null);
							confirmDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showToast(activity, activity
								.getText(R.string.invalidOrder)
								.toString());
					}
				} else {
					CommonUtils.showToast(activity, activity
							.getText(R.string.invalidOrder)
							.toString());
				}
			}
		} else if (v.equals(bidPriceRow)) {
			// For type 512 tapping a price row does nothing. Otherwise the shown price re-centres
			// the price ladder, and non-positive or unparsable text is ignored.
			if (!StatusRegistry.sortFlagToText(activity, 512).equals(
					orderTypeView.getText().toString())) {
				String text = bidPriceView.getText().toString();
				try {
					float value = Float.valueOf(text).floatValue();
					if (value > 0.0f) {
						marketRadio.isChecked();
						populateSellList(value);
					}
				} catch (Exception e) {
				}
			}
		} else if (v.equals(askPriceRow)) {
			if (!StatusRegistry.sortFlagToText(activity, 512).equals(
					orderTypeView.getText().toString())) {
				String text = askPriceView.getText().toString();
				try {
					float value = Float.valueOf(text).floatValue();
					if (value > 0.0f) {
						marketRadio.isChecked();
						populateSellList(value);
					}
				} catch (Exception e) {
				}
			}
		} else {
			// "Up" moves to a lower index because the ladder lists higher values first. The new
			// selection also reaches onItemSelected, which rebuilds the ladder around it.
			if (v.equals(sellPriceUpButton)) {
				priceSpinner.setSelection(priceSpinner
						.getSelectedItemPosition() - 1);
				updateSellButtons();
			} else if (v.equals(sellPriceDownButton)) {
				priceSpinner.setSelection(priceSpinner
						.getSelectedItemPosition() + 1);
				updateSellButtons();
			} else if (v.equals(buyQuantityUpButton)) {
				quantitySpinner.setSelection(quantitySpinner
						.getSelectedItemPosition() - 1);
				updateBuyButtons();
			} else if (v.equals(buyQuantityDownButton)) {
				quantitySpinner.setSelection(quantitySpinner
						.getSelectedItemPosition() + 1);
				updateBuyButtons();
			}
		}
	}

	/**
	 * Each selection rebuilds its ladder centred on the chosen value, so the neighbours stay
	 * within 50 steps. The total is recomputed only when the other ladder has entries.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int pos,
			long id) {
		if (parent.equals(priceSpinner)) {
			float value = Float.valueOf(
					stripCommas(priceSpinner
							.getItemAtPosition(pos).toString()))
					.floatValue();
			updateSpreadLabels(value);
			populateSellList(value);
			if (buyAmountAdapter.getCount() > 0) {
				updateTotal(value, getSelectedQuantity());
				updateSellButtons();
			}
		} else if (parent.equals(quantitySpinner)) {
			int quantity = Integer.valueOf(
					stripCommas(quantitySpinner
							.getItemAtPosition(pos).toString()))
					.intValue();
			populateBuyList(quantity);
			if (sellAmountAdapter.getCount() > 0) {
				updateTotal(getSelectedPrice(), quantity);
				updateBuyButtons();
			}
		}
	}

	/**
	 * Clearing a selection needs no action; both ladders keep their contents.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
