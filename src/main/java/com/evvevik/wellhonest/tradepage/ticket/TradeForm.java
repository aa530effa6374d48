/*
 * Builds and drives a single order-entry tab. It inflates the form layout, wires every button,
 * field and spinner to itself, and turns quotes into scrollable price and quantity ladders from
 * which the order amount is computed. Price steps come from the SpreadTable picked by
 * priceTableKey out of the map given to setPriceTables, and quantity steps are multiples of
 * lotSize, so both must be set before the ladders are filled. Listener callbacks are posted to a
 * Handler made in the constructor, and registerListeners and unregisterListeners attach and detach
 * the form under its account key. The online button requests quotes for the typed quantity, and
 * the copy button validates the form, then either sends a calculate-order request or opens an
 * OrderDetailDialog kept in a static field for onAccept and onReject.
 */
package com.evvevik.wellhonest.tradepage.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.dispatch.callbacks.DepositListener;
import com.evvevik.dispatch.callbacks.FillListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.data.SpreadTable;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.dialog.AmountInputDialog;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;
import com.evvevik.wellhonest.tradepage.dialog.QuantityInputDialog;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;
import com.evvevik.wellhonest.tradepage.listener.StatusListener;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;
import com.evvevik.wellhonest.tradepage.listener.ValueListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class TradeForm implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, DepositListener, FillListener, ResultListener, KeyboardListener, ValueListener, TradeCallback {
	/**
	 * Shared by every TradeForm instance. The copy button sets it when it opens a dialog directly,
	 * and onAccept clears it, so only one dialog is tracked at a time.
	 */
	static OrderDetailDialog currentDialog = null;

	/**
	 * A fixed locale, so formatAmount always groups with commas and uses a dot decimal point
	 * whatever the device language.
	 */
	private static final Locale US_LOCALE = new Locale("en", "US");

	/**
	 * Removes the thousands grouping of displayed numbers before parsing, e.g. "1,234.5" becomes
	 * "1234.5"; Float and Integer parsing would reject the comma.
	 */
	private static String stripCommas(String value) {
		String result = value.replace(",", "");
		return result;
	}

	private static String formatAmount(BigDecimal amount) {
		String formattedAmount = "";
		
		// Output is pinned to exactly two decimals with grouping, so 12345.678 prints as
		// "12,345.68" and 5 as "5.00". Any failure, such as a null amount, yields the empty string
		// instead of throwing.
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(US_LOCALE);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat.setMaximumFractionDigits(2);
			formattedAmount = numberFormat.format(amount);

		} catch (Exception ex) {
		}
		
		return formattedAmount;
	}

	/**
	 * Shows price times quantity; it is emptied and disabled while account type 512 is selected.
	 */
	private TextView amountText = null;
	
	void updateAmount(float price, int quantity) {
		// Multiplies BigDecimals built from the decimal strings of both values, so 0.1 times 3
		// gives exactly 0.3 rather than the binary float product. The result goes back to float
		// only for the currency formatter.
		float amount = Float.valueOf(new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(String.valueOf(quantity))).toPlainString());
		amountText.setText(NumberFormatter.getInstance().formatCurrencyHKD(amount));
	}

	void showAccountInfo(AccountQueryResponse response) {
		// If anything fails, for example a balance string BigDecimal cannot parse, both labels are
		// left untouched. Each value is prefixed with a space to separate it from its caption.
		try {
			String account = response.getAccountId();
			BigDecimal balance = new BigDecimal(response.getCashBalance());
			((TextView)this.root.findViewById(R.id.accountText)).setText(" " + account);
			((TextView)this.root.findViewById(R.id.balanceText)).setText(" " + formatAmount(balance));
		} catch (Exception ex) {
		}
	}
	
	void updatePriceRange(float price) {
		// Shows two spread-table values separated by "/". The first is the upward spread (flag
		// false, the flag fillPriceLadder uses for stepping up) looked up at price minus the
		// upward spread. The second is the downward spread (flag true) looked up at price plus it.
		// priceTables must hold an entry for priceTableKey.
		float buySpread = priceTables.get(priceTableKey).getSpread(price, false);
		float sellSpread = priceTables.get(priceTableKey).getSpread(price + buySpread, true);
		float buyPrice = priceTables.get(priceTableKey).getSpread(price - buySpread, false);
		
		priceRangeText.setText(String.valueOf(NumberFormatter.getInstance().formatFloat(2, buyPrice)) + "/" + NumberFormatter.getInstance().formatFloat(2, sellSpread));
	}
    
    void updateQuantityRange(int lotSize) {
    	// The lot size, then "/", then the localized lot unit text.
    	quantityRangeText.setText(lotSize + "/" + activity.getText(R.string.lotUnit));
	}

	/**
	 * Bound to the looper of the thread that constructs the form. Every listener callback is
	 * posted through it, so view updates run on that thread.
	 */
	private Handler handler = null;
    /**
     * Shows and hides the loading indicator around requests and ladder rebuilds.
     */
    ProgressListener callback = null;
    /**
     * Receives the success flag, status and message of a restored order.
     */
    StatusListener orderCallback = null;
    
    /**
     * Spread tables keyed by priceTableKey; null until setPriceTables runs.
     */
    private HashMap<Byte, SpreadTable> priceTables = null;
    
    View root = null;
    Activity activity = null;
    private LayoutInflater inflater = null;
    
    /**
     * Key under which this form registers with, and unregisters from, ChartImageLoader and
     * EventDispatcher.
     */
    private byte accountKey = -1;
    
    /**
     * Quantity last accepted by the online button or restored from a copied order. -1 means none:
     * the copy button then refuses orders, and account type changes keep the rows hidden.
     */
    int quantity = -1;

    /**
     * Stays -1 until a quote supplies a key; fillPriceLadder does nothing while it is negative.
     */
    byte priceTableKey = -1;
    /**
     * Fallback ladder centre used by onBuyPriceChanged and onSellPriceChanged when the incoming
     * price is not positive; -1 turns the fallback off.
     */
    float priceValue = -1f;
    /**
     * Step between quantity ladder entries, taken from the restored quote.
     */
    int lotSize = -1;
    /**
     * Passed through LanguageCodes.getLanguageCode when the online button requests quotes.
     */
    byte market;
    
    private Button onlineButton = null;
    private Button clearButton = null;
    private Button helpButton = null;
    
    private EditText quantityInput = null;
    private TextView quantityText = null;
    private TextView statusText = null;
    
    private TextView buyPriceText = null;
    private TextView sellPriceText = null;
    
    private TextView buyLabel = null;
    private TextView sellLabel = null;
    
    private RelativeLayout buyTab = null;
    private RelativeLayout sellTab = null;
    
    private TextView lastPriceText = null;
    TextView changeText = null;

    
    RadioButton buyRadio = null;
    private RadioButton sellRadio = null;

    private Button priceStepDownButton = null;
    private Button priceStepUpButton = null;
    
    private TextView priceLabel = null;
    private TextView priceRangeLabel = null;
    private TextView quantityRangeLabel = null;
    private TextView amountLabel = null;
    
    private EditText limitPriceInput = null;

    ArrayAdapter<String> quantityAdapter = null;
    ArrayAdapter<String> priceAdapter = null;
    private ArrayAdapter<String> accountTypeAdapter = null;
    private ArrayAdapter<String> marketAdapter = null;
    
    private Spinner priceSpinner = null;
    private Spinner quantitySpinner = null;
    Spinner accountTypeSpinner = null;
    private Spinner marketSpinner = null;
    
    private Button copyButton = null;
    
    /**
     * Always 0 here, so the constructor sets no top padding on the content layout.
     */
    private int bottomPadding = 0;
    
    private Button priceDownButton = null;
    private Button priceUpButton = null;
    private Button quantityDownButton = null;
    private Button quantityUpButton = null;
    
    private TabHeader tabHost = null;

    /**
     * The price that was selected when account type 512 emptied the price ladder, kept so the
     * ladder can be rebuilt around it when another type is chosen. It is unrelated to the typed
     * value that getLimitPrice reads.
     */
    private BigDecimal limitPrice = null;
    
    /**
     * Inflates the layout once and looks up every view. The form registers itself for clicks,
     * keys, touches and spinner selections, so all UI events of this tab arrive in the methods
     * below. The adapters start empty and are filled later by setMarket, loadAccountTypes and the
     * ladder builders.
     */
    public TradeForm(Activity activity, TabHeader tabHost, byte accountKey, ProgressListener callback, StatusListener orderCallback) {
    	this.activity =  activity;
    	this.accountKey = accountKey;
    	this.tabHost = tabHost;
    	
    	this.bottomPadding = 0;
    	
        this.callback = callback;
        this.orderCallback = orderCallback;

        // Created here rather than lazily, so posted callbacks go to the thread that built the
        // form.
        this.handler = new Handler();
        
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; createTabContent hands this root to the tab host.
		this.root = this.inflater.inflate(R.layout.trade_form, null);
		((RelativeLayout)root.findViewById(R.id.contentLayout)).setPadding(0, this.bottomPadding>0?CommonUtils.dpToPx(this.activity, this.bottomPadding):0, 0, 0);
		
		this.onlineButton = (Button)this.root.findViewById(R.id.onlineButton);
		this.onlineButton.setOnClickListener(this);
		
		this.helpButton = (Button)this.root.findViewById(R.id.helpButton);
		this.helpButton.setOnClickListener(this);
		
		this.clearButton = (Button)this.root.findViewById(R.id.clearButton);
		this.clearButton.setOnClickListener(this);
		
		AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
		this.quantityInput = (EditText)this.root.findViewById(R.id.quantityInput);
		// The quantity field gets the custom keyboard opened from onTouch instead of the system
		// one, and onKey swallows Enter on it.
		this.quantityInput.setOnTouchListener(this);
		this.quantityInput.setOnKeyListener(this);
		dialog.show();
		dialog.dismiss();
		
		this.quantityText = (TextView)this.root.findViewById(R.id.quantityText);
		this.statusText = (TextView)this.root.findViewById(R.id.statusText);
		
		this.buyPriceText = (TextView)this.root.findViewById(R.id.buyPriceText);

		this.buyTab = (RelativeLayout)this.root.findViewById(R.id.buyTab);
		this.buyTab.setOnClickListener(this);
		
		this.sellPriceText = (TextView)this.root.findViewById(R.id.sellPriceText);
		
		this.sellTab = (RelativeLayout)this.root.findViewById(R.id.sellTab);
		this.sellTab.setOnClickListener(this);
		
		this.buyLabel = (TextView)this.root.findViewById(R.id.buyLabel);
		this.sellLabel = (TextView)this.root.findViewById(R.id.sellLabel);
		
		this.lastPriceText = (TextView)this.root.findViewById(R.id.lastPriceText);
		this.changeText = (TextView)this.root.findViewById(R.id.changeText);

		this.buyRadio = (RadioButton)this.root.findViewById(R.id.buyRadio);
		this.buyRadio.setOnClickListener(this);
		
		this.sellRadio = (RadioButton)this.root.findViewById(R.id.sellRadio);
		this.sellRadio.setOnClickListener(this);
		
		this.priceStepDownButton = (Button)this.root.findViewById(R.id.priceStepDownButton);
		this.priceStepDownButton.setOnClickListener(this);
		
		this.priceStepUpButton = (Button)this.root.findViewById(R.id.priceStepUpButton);
		this.priceStepUpButton.setOnClickListener(this);
		
		this.priceLabel = (TextView)this.root.findViewById(R.id.priceLabel);
		this.priceRangeLabel = (TextView)this.root.findViewById(R.id.priceRangeLabel);
		this.quantityRangeLabel = (TextView)this.root.findViewById(R.id.quantityRangeLabel);
    	this.amountLabel = (TextView)this.root.findViewById(R.id.amountLabel);
		
		this.quantitySpinner = (Spinner)this.root.findViewById(R.id.quantitySpinner);
		// Each spinner gets the standard item and drop-down layouts. The ladder builders remove
		// the selection listener from the price and quantity spinners while they refill those
		// adapters.
		this.quantityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.quantityAdapter.clear();
		this.quantitySpinner.setAdapter(this.quantityAdapter);
		this.quantitySpinner.setOnItemSelectedListener(this);

		this.priceSpinner = (Spinner)this.root.findViewById(R.id.priceSpinner);
		this.priceAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.priceAdapter.clear();
		this.priceSpinner.setAdapter(this.priceAdapter);
		this.priceSpinner.setOnItemSelectedListener(this);
		
		this.accountTypeSpinner = (Spinner)this.root.findViewById(R.id.accountTypeSpinner);
		this.accountTypeAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.accountTypeAdapter.clear();
		this.accountTypeSpinner.setAdapter(this.accountTypeAdapter);
		this.accountTypeSpinner.setOnItemSelectedListener(this);
		
		this.marketSpinner = (Spinner)this.root.findViewById(R.id.marketSpinner);
		this.marketAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.marketAdapter.clear();
		this.marketSpinner.setAdapter(this.marketAdapter);
		this.marketSpinner.setOnItemSelectedListener(this);
		
		this.copyButton = (Button)this.root.findViewById(R.id.copyButton);
		this.copyButton.setOnClickListener(this);
		
		// resetForm hides these rows, and they are shown again only once a quantity has been
		// accepted.
		this.priceRow = (TableRow)this.root.findViewById(R.id.priceRow);
		this.quantityRow = (TableRow)this.root.findViewById(R.id.quantityRow);
		
		this.priceRangeText = (TextView)this.root.findViewById(R.id.priceRangeText);
		this.quantityRangeText = (TextView)this.root.findViewById(R.id.quantityRangeText);
		
		this.amountText = (TextView)this.root.findViewById(R.id.amountText);
		
		this.limitPriceInput = (EditText)this.root.findViewById(R.id.limitPriceInput);
		// Only a touch listener is set: onTouch opens the custom keyboard, and onKeyboardKey
		// handles its keys.
		this.limitPriceInput.setOnTouchListener(this);
		
		this.priceDownButton = (Button)this.root.findViewById(R.id.priceDownButton);
		this.priceDownButton.setOnClickListener(this);
		
		this.priceUpButton = (Button)this.root.findViewById(R.id.priceUpButton);
		this.priceUpButton.setOnClickListener(this);
		
		this.quantityDownButton = (Button)this.root.findViewById(R.id.quantityDownButton);
		this.quantityDownButton.setOnClickListener(this);
		
		this.quantityUpButton = (Button)this.root.findViewById(R.id.quantityUpButton);
		this.quantityUpButton.setOnClickListener(this);
    }
	
	private TextView priceRangeText = null;
	private TextView quantityRangeText = null;

    TableRow priceRow = null;
    TableRow quantityRow = null;

	private synchronized void showStatus(final String text) {
		// Writes the stored quantity field, not the text box, so quantity must be assigned before
		// this runs.
		this.quantityText.setText(NumberFormatter.getInstance().formatInt(1, quantity));
		this.statusText.setText(text);
	}

	// Lists up to 50 price steps above and below the base price, highest first.
	private void fillPriceLadder(float baseValue) {
		// Each upward step adds the spread returned for the current value with the false flag, and
		// each downward step subtracts the spread for the true flag. With a constant 0.02 spread
		// and base 10.00 the list runs 11.00, 10.98 ... 10.02, 10.00, 9.98 ... 9.00, with the base
		// at index 50.
		if(priceTableKey >= 0) {
			final int items = 50;
	
			// The selection listeners are removed while the adapter is emptied, refilled and
			// repositioned, and restored as the last step.
			this.detachSpinnerListeners();
	
			this.clearPriceLadder();
			
			// The float base is taken at its exact binary value and rounded to three places, e.g.
			// 10.1f (10.1000003...) becomes 10.100, so the steps start from a clean decimal.
			BigDecimal value = new BigDecimal(baseValue).setScale(3, RoundingMode.HALF_UP);
			
			int valueIndex = 0;
			BigDecimal spreadValue;
	        String[] upperValues = new String[items];
			for (int i = 1; i <= items; i++) {
				spreadValue = new BigDecimal(priceTables.get(Byte.valueOf(priceTableKey)).getSpread(value.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
				// A step is kept only if the spread is positive and the result stays at or below
				// 9995; otherwise the slot gets the placeholder "0". Because value is then left
				// unchanged, the same test fails for every later slot, so placeholders only fill
				// the tail.
				if (spreadValue.floatValue() > 0 && value.add(spreadValue).floatValue() <= 9995) {
					value = value.add(spreadValue);
					upperValues[i - 1] = NumberFormatter.getInstance().formatDecimal(value);
				}
				else {
					upperValues[i - 1] = String.valueOf(0);
				}
			}
			
			value = new BigDecimal(baseValue).setScale(3, RoundingMode.HALF_UP);
			
	        String[] lowerValues = new String[items];
			for (int i = 1; i <= items; i++) {
				spreadValue = new BigDecimal(priceTables.get(Byte.valueOf(priceTableKey)).getSpread(value.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
				// Downward steps must stay above zero. Base 0.05 with a constant 0.01 spread gives
				// 0.04, 0.03, 0.02, 0.01 and placeholders after that.
				if (spreadValue.floatValue() > 0 && value.subtract(spreadValue).floatValue() > 0) {
					value = value.subtract(spreadValue);
					lowerValues[i - 1] = NumberFormatter.getInstance().formatDecimal(value);
				}
				else {
					lowerValues[i - 1] = String.valueOf(0);
				}
			}
			
			int lowerCount = lowerValues.length;
			int upperCount = upperValues.length;
	
			// Upper values are added in reverse so the list runs highest first. valueIndex counts
			// them, which makes it the position of the base entry added next.
			for (int i = 1; i <= upperCount; i++) {
				if (!String.valueOf(0).equals(upperValues[upperCount - i])) {
					priceAdapter.add(upperValues[upperCount - i]);
					valueIndex++;
				}
			}
			// The base entry is formatted with formatCurrencyHKD, unlike the stepped entries;
			// getSelectedPrice strips commas from whichever entry is chosen.
			priceAdapter.add(NumberFormatter.getInstance().formatCurrencyHKD(baseValue));
	
			for (int i = 0; i < lowerCount; i++) {
				if (!String.valueOf(0).equals(lowerValues[i])) {
					priceAdapter.add(lowerValues[i]);
				}
			}
			
			this.priceAdapter.notifyDataSetChanged();
			// Selects the base price, then refreshes the range label and arrow buttons for it.
			this.priceSpinner.setSelection(valueIndex);
			
			this.updatePriceRange(this.getSelectedPrice());
			this.updatePriceButtons();
			
			this.attachSpinnerListeners();
		}
    }
    
	// Lists up to 50 lot-size steps above and below the base quantity, highest first.
	void fillQuantityLadder(int baseValue) {
		// Steps are whole lots from the base, and lower entries must stay above zero. With lotSize
		// 100 and base 100, the upper slots hold 200 through 5100, every lower slot is a
		// placeholder, and the list ends with 100 at index 50, the last position.
		final int items = 50;

		this.detachSpinnerListeners();

		this.clearQuantityLadder();
		
		String[] upperValues = new String[items];
		
		int spreadValue = baseValue;
		for(int i=1; i <= items; i++) {
			if (lotSize + spreadValue <= Integer.MAX_VALUE) {
				spreadValue += lotSize;
				upperValues[i - 1] = NumberFormatter.getInstance().formatInteger(spreadValue);
			}
			else {
				upperValues[i - 1] = String.valueOf(0);
			}
		}
		
		String[] lowerValues = new String[items];
		spreadValue = baseValue;
		
		for(int i=1; i <= items; i++) {
			if (spreadValue - lotSize > 0) {
				spreadValue = spreadValue - lotSize;
				lowerValues[i - 1] = NumberFormatter.getInstance().formatInteger(spreadValue);
			}
			else {
				lowerValues[i - 1] = String.valueOf(0);
			}
		}

		int lowerCount = lowerValues.length;
		int upperCount = upperValues.length;
		int valueIndex = 0;

		for(int i=1; i <= upperCount; i++) {
			if(!String.valueOf(0).equals(upperValues[upperCount - i])) {
				quantityAdapter.add(upperValues[upperCount - i]);
				valueIndex++;
			}
		}
		// The base itself always appears, even when it is not a multiple of lotSize.
		quantityAdapter.add(NumberFormatter.getInstance().formatInteger(baseValue));

		for(int i=0; i < lowerCount; i++) {
			if(!String.valueOf(0).equals(lowerValues[i])) {
				quantityAdapter.add(lowerValues[i]);
			}
		}
		
		this.quantityAdapter.notifyDataSetChanged();
		this.quantitySpinner.setSelection(valueIndex);
		
		// Unlike fillPriceLadder, this does not touch the amount; setIndex and restoreCopiedOrder
		// recompute it after calling here.
		this.updateQuantityButtons();
		
		this.attachSpinnerListeners();
	}
	
	final synchronized void showLastPrice(float lastPrice) {
		this.lastPriceText.setText(NumberFormatter.getInstance().formatFloat(2, lastPrice));
	}
	
	final synchronized void onBuyPriceChanged(float buyPrice) {
		// The ladder is rebuilt around the new buy price only while the buy side is selected. A
		// price that is not positive falls back to priceValue once that has been set, and the
		// progress indicator is hidden only for the selected side. The buy price text is updated
		// either way, and the buy radio handler later parses it.
		if (this.buyRadio.isChecked()) {
			if (buyPrice > 0) {
				fillPriceLadder(buyPrice);
			} else if(priceValue != -1) {
				fillPriceLadder(priceValue);
			}
			
			this.callback.hideProgress();
		}
		this.buyPriceText.setText(NumberFormatter.getInstance().formatFloat(7, buyPrice));
	}

	final synchronized void onSellPriceChanged(float sellPrice) {
		// Mirrors onBuyPriceChanged for the sell side.
		if (this.sellRadio.isChecked()) {
			if (sellPrice > 0) {
				fillPriceLadder(sellPrice);
			} else if(priceValue != -1) {
				fillPriceLadder(priceValue);
			}
			
			this.callback.hideProgress();
		}
		
		this.sellPriceText.setText(NumberFormatter.getInstance().formatFloat(7, sellPrice));
	}
	
	private synchronized void updatePriceButtons() {
		// Enablement follows the index moves in onClick: up adds one to the position and down
		// subtracts one. Since the list runs highest first, up moves toward lower prices. Fewer
		// than two entries disables both arrows; position 0 allows only up and the last position
		// only down, which keeps setSelection in range.
		int spinnerLength = this.priceSpinner.getCount();

		if (spinnerLength < 2) {
			this.priceUpButton.setEnabled(false);
			this.priceDownButton.setEnabled(false);
		} else if (this.priceSpinner.getSelectedItemPosition() == 0) {
			this.priceUpButton.setEnabled(true);
			this.priceDownButton.setEnabled(false);
		} else if (this.priceSpinner.getSelectedItemPosition() == spinnerLength - 1) {
			this.priceUpButton.setEnabled(false);
			this.priceDownButton.setEnabled(true);
		} else {
			this.priceUpButton.setEnabled(true);
			this.priceDownButton.setEnabled(true);
		}
	}
	
	private synchronized void updateQuantityButtons() {
		// Same rules as updatePriceButtons, applied to the quantity spinner and its arrows.
		int spinnerLength = this.quantitySpinner.getCount();
		
		if(spinnerLength < 2) {
			this.quantityUpButton.setEnabled(false);
			this.quantityDownButton.setEnabled(false);
		}
		else if(this.quantitySpinner.getSelectedItemPosition() == 0) {
			this.quantityUpButton.setEnabled(true);
			this.quantityDownButton.setEnabled(false);
		}
		else if(this.quantitySpinner.getSelectedItemPosition() == spinnerLength-1) {
			this.quantityUpButton.setEnabled(false);
			this.quantityDownButton.setEnabled(true);
		}
		else {
			this.quantityUpButton.setEnabled(true);
			this.quantityDownButton.setEnabled(true);
		}
	}

	private void disableAmendButtons() {
		// Turned off while a custom keyboard is open; onKeyboardKey turns them back on.
		if(priceStepDownButton != null) {
			priceStepDownButton.setEnabled(false);
		}

		if(priceStepUpButton != null) {
			priceStepUpButton.setEnabled(false);
		}
	}

	final void enableAmendButtons() {
		if(priceStepDownButton != null) {
			priceStepDownButton.setEnabled(true);
		}

		if(priceStepUpButton != null) {
			priceStepUpButton.setEnabled(true);
		}
	}

	final float getLimitPrice() {
		// Returns -1 when the limit field is empty or not a plain number. For account type 2048
		// the copy button treats anything not above zero as missing.
		float limitPrice = -1;

		try{
			limitPrice = Float.valueOf(this.limitPriceInput.getText().toString());
		}
		catch(Exception exception) {
		}
		return limitPrice;
	}
	
	private int getQuantity() {
		// Returns -1 and shows the invalidQuantity toast when the text is not an integer,
		// including an empty field.
		int quantity = -1;

		try {
			quantity = Integer.valueOf(this.quantityInput.getText().toString());
		}
		catch(Exception exception) {
			CommonUtils.showToast((Context)this.activity, this.activity.getText(R.string.invalidQuantity).toString());
		}

		return quantity;
	}
	
	final float getSelectedPrice() {
		// Returns -1 when the spinner has no selected item, e.g. after the price adapter was
		// cleared for account type 512.
		float result = -1f;

		if(this.priceSpinner != null) {
			String input = (String)this.priceSpinner.getSelectedItem();

			if(input != null) {
				result = new Float(stripCommas(input));
			}
		}

		return result;
	}

	final int getSelectedQuantity() {
		// Returns -1 when the quantity ladder is empty.
		int result = -1;

		if(this.quantitySpinner != null) {
			String input = (String)this.quantitySpinner.getSelectedItem();

            if (input != null) {
                result = new Integer(stripCommas(input));
            }
		}

		return result;
	}

	final int getSelectedAccountType() {
		// Converts the displayed label back to its flag through StatusRegistry. An item must be
		// selected, so loadAccountTypes has to have run.
		return StatusRegistry.textToSortFlag(this.activity, this.accountTypeSpinner.getSelectedItem().toString());
	}

	final int getSelectedMarket() {
		// Needs setMarket to have filled the market adapter, for the same reason.
		return StatusRegistry.textToTypeFlag(this.activity, this.marketSpinner.getSelectedItem().toString());
	}
	
	private void detachSpinnerListeners() {
		this.priceSpinner.setOnItemSelectedListener(null);
		this.quantitySpinner.setOnItemSelectedListener(null);
	}
	
	private void attachSpinnerListeners() {
		this.priceSpinner.setOnItemSelectedListener(this);
		this.quantitySpinner.setOnItemSelectedListener(this);	
	}
	
	private void clearPriceLadder() {
		this.priceAdapter.clear();
		this.priceAdapter.notifyDataSetChanged();
	}
	
	private void clearQuantityLadder() {
		this.quantityAdapter.clear();
		this.quantityAdapter.notifyDataSetChanged();
	}

	/**
	 * Consumes a copied order left in ValueStore. The entry is removed as soon as it is read, so a
	 * second call falls through to the reset branch. The array holds the quantity string, the
	 * status text, the side (true for buy, false for sell, null for none), a QuoteItem and a
	 * ResultItem, in that order.
	 */
	public final void restoreCopiedOrder() {
		Object[] quoteObject = null;
		Object obj = ValueStore.getInstance().get("TRADE_COPY_PRICE_OBJ");

		if(obj != null) {
			quoteObject = (Object[])obj;
			ValueStore.getInstance().remove("TRADE_COPY_PRICE_OBJ");
		}

		if(quoteObject != null) {
			// quantity is set before showStatus, because showStatus displays this field.
			this.quantity = Integer.parseInt((String)quoteObject[0]);
			this.quantityInput.setText(NumberFormatter.getInstance().formatInt(1, this.quantity));

			this.showStatus((String)quoteObject[1]);
			// A null side counts as buy: buy is checked when the flag is null or true, and sell
			// only when it is false.
			this.buyRadio.setChecked(quoteObject[2] == null || ((Boolean)quoteObject[2]).booleanValue());
			this.sellRadio.setChecked(quoteObject[2] == null || ((Boolean)quoteObject[2]).booleanValue()?false:true);

			QuoteItem quote = (QuoteItem)quoteObject[3];
			ResultItem resultItem = (ResultItem)quoteObject[4];

			this.buyPriceText.setText(NumberFormatter.getInstance().formatFloat(7, quote.getBuyPrice()));
			this.sellPriceText.setText(NumberFormatter.getInstance().formatFloat(7, quote.getSellPrice()));
			this.lastPriceText.setText(NumberFormatter.getInstance().formatFloat(2, quote.getLastPrice()));
			
			String change = NumberFormatter.getInstance().formatFloat(3, quote.getChange());
			String changePercent = NumberFormatter.getInstance().formatFloat(4, quote.getChangePercent());

			// A positive change is shown in green, a negative one in red and zero in white; if
			// either formatted part is empty the text is cleared.
			if(change != null && changePercent != null && !"".equals(change) && !"".equals(changePercent)) {
				this.changeText.setText(change + "(" + changePercent + "%)");
				
				if(quote.getChange() > 0) {
					this.changeText.setTextColor(Color.parseColor(ColorScheme.colorGreen));
				} else if(quote.getChange() < 0) {
					this.changeText.setTextColor(Color.parseColor(ColorScheme.colorRed));
				}
				else {
					this.changeText.setTextColor(Color.parseColor(ColorScheme.colorWhite));
				}
			}
			else {
				this.changeText.setText("");
				this.changeText.setTextColor(Color.parseColor(ColorScheme.colorWhite));
			}
			
			// The table key and lot size must be in place before the ladders are built, because
			// fillPriceLadder returns early on a negative key and fillQuantityLadder steps by
			// lotSize.
			this.priceTableKey = quote.getPriceTableKey();
			this.lotSize = quote.getLotSize();
			
			this.updateQuantityRange(this.lotSize);

			// With no side, the ladder centres on the last price. A buy side prefers the buy price
			// and a sell side the sell price, each falling back to the last price when its own is
			// NaN or not positive; no ladder is built if that fallback fails too. Buy and no side
			// paint the form blue, sell paints it red.
			if(quoteObject[2] == null) {
				float lastPrice = quote.getLastPrice();
				if(!Float.isNaN(lastPrice) && lastPrice > 0) {
					this.fillPriceLadder(quote.getLastPrice());
				}
				((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.BLUE);
				((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.BLUE);
			}
			else if(((Boolean)quoteObject[2]).booleanValue()) {
				float buyPrice = quote.getBuyPrice();
				if(Float.isNaN(buyPrice) || buyPrice <= 0) {
					buyPrice = quote.getLastPrice();
				}
				if(!Float.isNaN(buyPrice) && buyPrice > 0) {
					this.fillPriceLadder(buyPrice);
				}
				((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.BLUE);
				((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.BLUE);
			}
			else {
				float sellPrice = quote.getSellPrice();
				if(Float.isNaN(sellPrice) || sellPrice <= 0) {
					sellPrice = quote.getLastPrice();
				}
				if(!Float.isNaN(sellPrice) && sellPrice > 0) {
					this.fillPriceLadder(sellPrice);
				}
				((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.RED);
				((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.RED);
			}
			
			// The quantity ladder is centred on one lot; a lot size of zero or less leaves it
			// empty.
			if(this.lotSize > 0) {
				this.fillQuantityLadder(this.lotSize);
			}
			
			this.orderCallback.postStatus(resultItem.isSuccess(), resultItem.getStatus(), resultItem.getMessage());
			
			// Recomputes the amount from the two selections just made.
			this.updateAmount(this.getSelectedPrice(), this.getSelectedQuantity());
		} else {
			// Without a copied order the form defaults to the buy side and a blank state.
			this.buyRadio.setChecked(true);
			this.sellRadio.setChecked(false);
			((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.BLUE);
			((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.BLUE);
			this.resetForm();
		}
		
		// Sent on both paths.
		MessageSender.getInstance().sendHeartbeatRequest();
	}

	public final void setMarket(byte market) {
		// Stores the market for quote requests, applies the localized labels and hints, and
		// reloads the account types. It then fills the market spinner with three entries in a
		// fixed order; the first, for flag -1, is the one resetForm and the type 512 branch
		// select.
		this.market = market;

		((TextView)this.root.findViewById(R.id.titleLabel)).setText(this.activity.getText(R.string.formTitle));
		((TextView)this.root.findViewById(R.id.accountLabel)).setText(this.activity.getText(R.string.accountLabel));
		((TextView)this.root.findViewById(R.id.balanceLabel)).setText(this.activity.getText(R.string.balanceLabel));

		
		this.buyLabel.setText(this.activity.getText(R.string.buyPriceTitle));
		this.sellLabel.setText(this.activity.getText(R.string.sellPriceTitle));
		
		this.buyRadio.setText(this.activity.getText(R.string.buy));
		this.sellRadio.setText(this.activity.getText(R.string.sell));
		
		this.priceLabel.setText(this.activity.getText(R.string.priceLabel));
		this.priceRangeLabel.setText(this.activity.getText(R.string.priceRangeLabel));
		this.quantityRangeLabel.setText(this.activity.getText(R.string.quantityRangeLabel));
    	this.amountLabel.setText(this.activity.getText(R.string.amountLabel));
		
		this.copyButton.setText(this.activity.getText(R.string.copyButton));
		this.clearButton.setText(this.activity.getText(R.string.clearButton));
		this.onlineButton.setText(this.activity.getText(R.string.onlineButton));
		
		this.quantityInput.setHint(this.activity.getText(R.string.quantityHint));
		this.limitPriceInput.setHint(this.activity.getText(R.string.limitPriceHint));

		this.accountTypeSpinner.setPrompt(this.activity.getText(R.string.priceLabel));
		this.priceSpinner.setPrompt(this.activity.getText(R.string.pricePrompt));
		this.quantitySpinner.setPrompt(this.activity.getText(R.string.quantityPrompt));
		this.marketSpinner.setPrompt(this.activity.getText(R.string.amountLabel));
		
		this.loadAccountTypes();

		this.marketAdapter.clear();
		this.marketAdapter.notifyDataSetChanged();
		this.marketAdapter.add(StatusRegistry.typeFlagToText(this.activity, -1));
		this.marketAdapter.add(StatusRegistry.typeFlagToText(this.activity, 256));
		this.marketAdapter.add(StatusRegistry.typeFlagToText(this.activity, 128));
	}

	@Override public final void setRatio(float ratio) {
		this.buyRadio.isChecked();

		// ValueListener callback. It rebuilds the price ladder around the given value, then
		// recomputes the amount with it as the price when the selected quantity is above zero;
		// failures are only printed.
		this.fillPriceLadder(ratio);
		
		try {
			String quantityString = (String)this.quantitySpinner.getSelectedItem();

			if(quantityString != null) {
				Integer quantity = new Integer(quantityString.replace(",", ""));
				if(quantity > 0) {
					updateAmount(ratio, quantity);
				}
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	@Override public final void setIndex(int index) {
		// ValueListener callback. It rebuilds the quantity ladder around the given value and
		// recomputes the amount from it and the selected price; parse failures are ignored.
		this.fillQuantityLadder(index);
		
		try {
			String priceString = (String)this.priceSpinner.getSelectedItem();
			
			if(priceString != null) {
				Float price = new Float(priceString.replace(",", ""));
				if(!Float.isNaN(price)) {
					updateAmount(price, index);
				}
			}
		}
		catch(Exception exception) {
		}
	}

	@Override public final void onKeyboardKey(View view, byte key) {
		// On both input fields, keys 11 and 15 re-enable the amend buttons that onTouch disabled.
		// On the quantity field, key 15 also clicks the online button, sending the quote request
		// as a tap would; on the limit price field it hides the custom keyboard instead.
		if(view.equals(this.quantityInput)) {
			switch(key) {
			case 11:
				enableAmendButtons();
				break;
			case 15:
				enableAmendButtons();
				this.onlineButton.performClick();
				break;
			}
		}
		else if(view.equals(this.limitPriceInput)) {
			switch(key) {
			case 11:
				enableAmendButtons();
				break;
			case 15:
				KeyboardManager.getInstance().hideKeyboard();
				enableAmendButtons();
				break;
			}
		}
	}
	
	@Override
	public final void onUpdate(AccountQueryResponse response) {
		// The response is handed, with this form, to a DataRefresher run on the handler's thread.
		this.handler.post(new DataRefresher(this, response));
	}
	
	
	@Override
	public final void onUpdate(CalculateFeeResponse response) {
		// Likewise handed to an OrderDialogOpener on the handler's thread.
		this.handler.post(new OrderDialogOpener(this, this, response));
	}

	@Override public final void onResult(ResultItem result) {
		// The quote iterator is created on the calling thread and passed, with the result, to a
		// QuoteUpdater posted to the handler.
		Iterator<QuoteItem> quotes = result.getQuotes().iterator();
		this.handler.post(new QuoteUpdater(this, quotes, result));
	}

	@Override
	public final void onAccept() {
		// Dismisses and forgets the static dialog; with no dialog this does nothing.
		if(currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	@Override
	public final void onReject() {
		// After dismissing, stores 1 under the account page action key in ValueStore. It then
		// clicks the tab-group child at the index ColumnSplitter gives for column 12.
		this.onAccept();

		ValueStore.getInstance().put("AFTER_RECEIVED_TRADE_RESPONSE_ACCOUNT_PAGE_ACTION", Integer.valueOf(1));
		this.tabHost.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)12)).performClick();
	}
	
	@Override
	public final void onClick(View view) {
		if(view.equals(this.onlineButton)) {
			// The quantity is validated first; an invalid entry empties the field and closes the
			// keyboard.
			if(this.getQuantity() > 0) {
				KeyboardManager.getInstance().hideKeyboard();

				this.callback.showProgress(this.activity.getText(R.string.loading).toString());
	
				// resetForm clears the previous quote's ladders and texts before the new request,
				// and the quantity is then read from the field again.
				this.resetForm();
	
				this.quantity = this.getQuantity();
				
				// Always true here, since this branch runs only for the online button.
				boolean isOnline = view.equals(this.onlineButton);

				if(this.quantity > 0) {
					ArrayList<String> fieldCodes = new ArrayList<String>();
					ArrayList<String> paramValues = new ArrayList<String>();
					paramValues.add(Integer.toString(this.quantity));
					
					// The request carries the quantity as its only parameter, plus these seven
					// field codes. ChartImageLoader is also where registerListeners adds this form
					// under its account key.
					fieldCodes.add("A1");
					fieldCodes.add("A8");
					fieldCodes.add("A3");
					fieldCodes.add("Q3");
					fieldCodes.add("Q4");
					fieldCodes.add("Q11");
					fieldCodes.add("Q12");

					ChartImageLoader.getInstance().loadQuotes(AccountSession.getInstance().getUsername(), 
							AccountSession.getInstance().getSessionKey(),
							AccountSession.getInstance().getAccountCode(), 
							LanguageCodes.getLanguageCode(market), 
							isOnline,
							paramValues, 
							fieldCodes);
				}
			}
			else {
				this.quantityInput.setText("");
				KeyboardManager.getInstance().hideKeyboard();
			}
		}
		else if(view.equals(this.priceStepDownButton)) {
			(new AmountInputDialog(this.activity, this)).show();
		}
		else if(view.equals(this.priceStepUpButton)) {
			(new QuantityInputDialog(this.activity, this)).show();
		}
		else if(view.equals(this.copyButton)) {
			
			
			// An order passes only when all of these hold: a limit price above zero is typed if
			// the account type is 2048; the quantity ladder has entries; the price ladder has
			// entries unless the type is 512; and a quantity has been accepted. Any failure shows
			// the invalidOrder toast.
			if(((this.getSelectedAccountType() == 2048 && this.getLimitPrice() > 0) 
					|| this.getSelectedAccountType() != 2048)
					&& this.quantityAdapter.getCount() > 0 
					&& (this.priceAdapter.getCount() > 0 || 512 == StatusRegistry.textToSortFlag(this.activity, this.accountTypeSpinner.getSelectedItem().toString())) 
					&& this.quantity > 0) {
				
				this.callback.showProgress(this.activity.getText(R.string.loading).toString());
				// Types other than 512 send a calculate-order request with the side, the quantity
				// and the selected price and quantity, leaving the progress indicator up. Type 512
				// has no price ladder, so the dialog opens at once with getSelectedPrice returning
				// -1, and it is kept in currentDialog for onAccept and onReject.
				if(512 != StatusRegistry.textToSortFlag(this.activity, this.accountTypeSpinner.getSelectedItem().toString())) {
					MessageSender.getInstance().sendCalculateOrderRequest(this.buyRadio.isChecked(), this.quantity, this.getSelectedPrice(), this.getSelectedQuantity());
				}
				else {
					this.callback.hideProgress();
					
					currentDialog = new OrderDetailDialog(this.activity, this, this.buyRadio.isChecked(), NumberFormatter.getInstance().formatInt(1, this.quantity), this.getSelectedAccountType(), this.getSelectedMarket(), this.getSelectedPrice(), this.getSelectedQuantity(), null);
					currentDialog.show();
				}
			}
			else {
				CommonUtils.showToast((Context)this.activity, this.activity.getText(R.string.invalidOrder).toString());
			}
		}
		else if(view.equals(this.buyRadio) || view.equals(this.buyTab)){
			((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.BLUE);
			((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.BLUE);
			// Unless the type is 512, the ladder is rebuilt from the displayed buy price, or from
			// the last price if the buy price is not positive. A parse failure on either text
			// skips the rest of the update silently, including the amount.
			this.buyRadio.setChecked(true);

			float buyPrice = -1f;
			float lastPrice = -1f;
			
			if(!StatusRegistry.sortFlagToText(this.activity, 512).equals(this.accountTypeSpinner.getSelectedItem().toString())) {
				try {
					String buyPriceText = this.buyPriceText.getText().toString();
					if(buyPriceText != null && buyPriceText.length() > 0) {
						buyPrice = Float.valueOf(buyPriceText);
					}
					
					if (buyPrice > 0) {
						this.fillPriceLadder(buyPrice);
					}
					else {
						String lastPriceText = this.lastPriceText.getText().toString();
						if(lastPriceText != null && lastPriceText.length() > 0) {
							lastPrice = Float.valueOf(lastPriceText);
						}
						
						if(lastPrice > 0) {
							this.fillPriceLadder(lastPrice);
						}
					}
					
					if(this.quantityAdapter.getCount() > 0) {
						updateAmount(this.getSelectedPrice(), this.getSelectedQuantity());
					}
				}
				catch(Exception exception) {}
			}
		}
		else if(view.equals(this.sellRadio) || view.equals(this.sellTab)){
			((ScrollView)this.root.findViewById(R.id.formScrollView)).setBackgroundColor(Color.RED);
			((RelativeLayout)this.root.findViewById(R.id.formLayout)).setBackgroundColor(Color.RED);
			// Same as the buy branch, using the sell price and a red background.
			this.sellRadio.setChecked(true);

			float sellPrice = -1f;
			float lastPrice = -1f;
			
			if(!StatusRegistry.sortFlagToText(this.activity, 512).equals(this.accountTypeSpinner.getSelectedItem().toString())) {
				try {
					String sellPriceText = this.sellPriceText.getText().toString();
					if(sellPriceText != null && sellPriceText.length() > 0) {
						sellPrice = Float.valueOf(sellPriceText);
					}

					if (sellPrice > 0) {
						this.fillPriceLadder(sellPrice);
					}
					else {
						String lastPriceText = this.lastPriceText.getText().toString();
						if(lastPriceText != null && lastPriceText.length() > 0) {
							lastPrice = Float.valueOf(lastPriceText);
						}
						
						if(lastPrice > 0) {
							this.fillPriceLadder(lastPrice);
						}
					}
					
					if(this.quantityAdapter.getCount() > 0) {
						updateAmount(this.getSelectedPrice(), this.getSelectedQuantity());
					}
				}
				catch(Exception exception) {}
			}
		}
		else if(view.equals(this.quantityInput)) {
			InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Opens the system soft keyboard for the quantity field and empties it.
	        imm.showSoftInput(this.quantityInput, InputMethodManager.SHOW_IMPLICIT);

			this.quantityInput.setText("");
		}
		else if(view.equals(this.clearButton)) {
			this.resetForm();
			// With quantity at -1, the copy button rejects orders until the online button accepts
			// a new quantity.
			this.quantity = -1;
			this.quantityInput.setText("");
		} 
		else if(view.equals(this.priceDownButton)) {
			// The arrow buttons only move the selection; onItemSelected then refreshes the range
			// and amount. The enable rules in updatePriceButtons keep the new position inside the
			// list.
			this.priceSpinner.setSelection(this.priceSpinner.getSelectedItemPosition()-1);
			this.updatePriceButtons();
		} 
		else if(view.equals(this.priceUpButton)) {
			this.priceSpinner.setSelection(this.priceSpinner.getSelectedItemPosition()+1);
			this.updatePriceButtons();
		}
		else if(view.equals(this.quantityDownButton)) {
			// Same for the quantity arrows, checked by updateQuantityButtons.
			this.quantitySpinner.setSelection(this.quantitySpinner.getSelectedItemPosition()-1);
			this.updateQuantityButtons();
		} 
		else if(view.equals(this.quantityUpButton)) {
			this.quantitySpinner.setSelection(this.quantitySpinner.getSelectedItemPosition()+1);
			this.updateQuantityButtons();
			
		}
		else if(view.equals(this.helpButton)){
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		}
	}

	@Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.equals(this.accountTypeSpinner)) {
			// Switching to type 512 saves the selected price in limitPrice before emptying the
			// price ladder; the save happens only when the spinner has child views. It then
			// disables price entry, the price step button and the market spinner (reset to its
			// first entry), hides the price row and limit field, and clears the amount.
			if(StatusRegistry.sortFlagToText(this.activity, 512).equals(this.accountTypeSpinner.getItemAtPosition(position).toString())) {
				this.priceSpinner.setEnabled(false);
				if(priceSpinner != null && priceSpinner.getChildCount() > 0) {
					limitPrice = new BigDecimal(priceSpinner.getSelectedItem().toString().replace(",", ""));
				}

				this.priceAdapter.clear();
				
				this.priceStepDownButton.setEnabled(false);
		        this.marketSpinner.setSelection(0);
		        this.marketSpinner.setEnabled(false);
		        
				this.priceRow.setVisibility(View.GONE);
		        if(quantity > 0) this.quantityRow.setVisibility(View.VISIBLE);
				this.amountText.setText("");
		        this.amountText.setEnabled(false);
		        
		        this.limitPriceInput.setEnabled(false);
		        this.limitPriceInput.setVisibility(View.INVISIBLE);
		        
		        this.priceUpButton.setEnabled(false);
		        this.priceDownButton.setEnabled(false);
			}
			else {
				// Type 2048 shows the limit price field; other types hide it.
				if(StatusRegistry.sortFlagToText(this.activity, 2048).equals(this.accountTypeSpinner.getItemAtPosition(position).toString())) {
			        this.limitPriceInput.setVisibility(View.VISIBLE);
			        this.limitPriceInput.setEnabled(true);
				}
				else {
					this.limitPriceInput.setEnabled(false);
			        this.limitPriceInput.setVisibility(View.INVISIBLE);
				}

				this.updatePriceButtons();
				this.priceSpinner.setEnabled(true);
				this.priceStepDownButton.setEnabled(true);
		        this.marketSpinner.setEnabled(true);
		        // Once a quantity has been accepted, a price saved by an earlier switch to 512
		        // rebuilds the ladder once and is then dropped. For example, select 10.00, switch
		        // to 512 and back, and the ladder is centred on 10.00 again. Both rows are then
		        // shown, and the amount is recomputed if both ladders have entries.
		        if(quantity > 0) {
		        	if(limitPrice != null) {
		        		this.fillPriceLadder(limitPrice.floatValue());
		        		limitPrice = null;
		        	}

		        	this.priceRow.setVisibility(View.VISIBLE);
		        	this.quantityRow.setVisibility(View.VISIBLE);
		    		this.amountText.setEnabled(true);
			        
					if(this.quantityAdapter.getCount() > 0 && this.priceAdapter.getCount() > 0) {
						updateAmount(this.getSelectedPrice(), this.getSelectedQuantity());
					}
		        }
			}
		}
		else if(parent.equals(this.priceSpinner)) {
			// A price change always refreshes the range label; the amount and arrows update only
			// when a quantity ladder exists.
			float input = Float.valueOf(stripCommas(this.priceSpinner.getItemAtPosition(position).toString()));

			updatePriceRange(input);
			
			if(this.quantityAdapter.getCount() > 0) {
				updateAmount(input, this.getSelectedQuantity());
				this.updatePriceButtons();
			}
		}
		else if(parent.equals(this.quantitySpinner)) {
			// A quantity change updates the amount and arrows only when a price ladder exists, so
			// under type 512 nothing else changes.
			int input = Integer.valueOf(stripCommas(this.quantitySpinner.getItemAtPosition(position).toString()));
			
			if(priceAdapter.getCount() > 0) {
				updateAmount(this.getSelectedPrice(), input);
				this.updateQuantityButtons();
			}
		}
	}

	// Consumes the Enter key press on the quantity field.
	@Override public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Returning true consumes only the Enter key-down on the quantity field; other keys and
		// views keep their default handling.
		return view.equals(this.quantityInput) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
	}

	@Override public final void onNothingSelected(AdapterView<?> parent) {

	}

	@Override public final boolean onTouch(View view, MotionEvent event) {
		// On finger lift over either input field, the input type is set to TYPE_NULL while the
		// touch is forwarded, so the field takes focus and cursor without the system keyboard
		// appearing; the type is then restored. The amend buttons are disabled and the custom
		// keyboard is opened for that field, passing 2 for quantity and 3 for limit price.
		// Returning true consumes the event; other actions and views return false.
		switch(event.getAction()) {
		case (MotionEvent.ACTION_UP):
			if(view.equals(this.quantityInput)) {
				int inType = this.quantityInput.getInputType();
				this.quantityInput.setInputType(InputType.TYPE_NULL);
				this.quantityInput.onTouchEvent(event);
				this.quantityInput.setInputType(inType);

				this.disableAmendButtons();
				KeyboardManager.getInstance().showKeyboard(
						this.activity, 
						this, 
						this.quantityInput, 
						(short) 2);
				return true;
			}
			else if(view.equals(this.limitPriceInput)) {
				int inType = this.limitPriceInput.getInputType();
				this.limitPriceInput.setInputType(InputType.TYPE_NULL);
				this.limitPriceInput.onTouchEvent(event);
				// The limit field is emptied on every touch, so entry always starts fresh.
				this.limitPriceInput.setText("");
				this.limitPriceInput.setInputType(inType);
				

				this.disableAmendButtons();
				KeyboardManager.getInstance().showKeyboard(
						this.activity, 
						this, 
						this.limitPriceInput, 
						(short) 3);
				return true;
			}
			break;
		}
		return false;
	}
	
	

	public final void setPriceTables(HashMap<Byte, SpreadTable> priceTables) {
		// fillPriceLadder and updatePriceRange look up priceTableKey in this map, so it must be
		// set before a quote with a non-negative key is shown.
		this.priceTables = priceTables;
	}

	public final void resetSpinners() {
		// Returns both selector spinners to their first entries and refreshes the arrow buttons
		// for the current ladders.
		this.accountTypeSpinner.setSelection(0);
		this.marketSpinner.setSelection(0);

		this.amountText.setEnabled(true);

		this.updatePriceButtons();
		this.updateQuantityButtons();
	}
	
	public final void registerListeners() {
		// Registers under accountKey with all three sources; unregisterListeners removes by that
		// key alone.
		ChartImageLoader.getInstance().addListener(this.accountKey, this);
		
		EventDispatcher.getInstance().addPositionListener(this.accountKey, this);
		EventDispatcher.getInstance().addTradeListener(this.accountKey, this);

	}

	@Override
	public final View createTabContent(String tag) {
		// Ignores the tag and always returns the single root view built in the constructor.
		return this.root;
	}

	public final void unregisterListeners() {
		ChartImageLoader.getInstance().removeListener(this.accountKey);
		EventDispatcher.getInstance().removePositionListener(this.accountKey);
		EventDispatcher.getInstance().removeTradeListener(this.accountKey);
	}

	public final void loadAccountTypes() {
		// Fills the account types in the fixed order 0, 1024, 512, 2048; position 0 is the one
		// resetForm and resetSpinners select.
		this.accountTypeAdapter.clear();
		this.accountTypeAdapter.notifyDataSetChanged();
		this.accountTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 0));
		this.accountTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 1024));
		this.accountTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 512));
		this.accountTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 2048));
	}

	public final void resetForm() {
		// Returns the form to its empty state without touching the quantity field or the quantity
		// value. Ladders and texts are cleared, rows hidden, controls re-enabled and both
		// selectors set to their first entries. With the ladders empty, the two arrow updates
		// disable all four arrow buttons.
		limitPrice = null;
		
		this.clearPriceLadder();
		this.clearQuantityLadder();
		
		this.lastPriceText.setText("");
		this.buyPriceText.setText("");
		this.sellPriceText.setText("");
		this.statusText.setText("");
		this.quantityText.setText("");
		this.changeText.setText("");
		this.limitPriceInput.setText("");
		
		this.priceRow.setVisibility(View.GONE);
		this.quantityRow.setVisibility(View.GONE);
		this.amountText.setText("");
		this.priceSpinner.setEnabled(true);
		this.amountText.setEnabled(true);
		this.marketSpinner.setEnabled(true);
		
		this.accountTypeSpinner.setSelection(0);
		this.marketSpinner.setSelection(0);

		this.updatePriceButtons();
		this.updateQuantityButtons();
	}
}
