/*
 * Drives an order-entry tab: the user types a stock code, the tab asks RequestSender for that
 * code's data, then fills its views from pushes it receives as a listener on EventBus and
 * EventDispatcher, all keyed by accountKey. Each push is matched against orderId, and the view
 * work is posted to handler as a task object that is handed this instance. Price and quantity
 * spinners hold ladders built from the code's tick-size table (tickSizeKey into tickSizeRules) and
 * lot size, both learned in onOrderStatusChange, and selecting a row re-centres its ladder on that
 * row. Placing an order checks the form, then opens the shared OrderDetailDialog at once for order
 * type 512 or first asks for a fee calculation; onAccept and onReject close that dialog.
 * setTickSizes and updateLabelsForMode should run before use, since ladders need tickSizeRules and
 * the order-type and validity spinners start empty.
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

import com.evvevik.dispatch.callbacks.DepositListener;
import com.evvevik.dispatch.callbacks.FillListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.OrderStatusListener;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.PriceUpdate;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.quote.data.SpreadTable;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.dialog.AmountInputDialog;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;
import com.evvevik.wellhonest.tradepage.dialog.QuantityInputDialog;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;
import com.evvevik.wellhonest.tradepage.listener.ValueListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One instance serves one account key. It is both the tab content factory and the receiver of
 * every click, key, touch, spinner, keyboard, dialog and data callback it registers, so each
 * handler tells sources apart by comparing the view or response against its own fields.
 */
public final class OrderEntryTab implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, DepositListener, FillListener, KeyboardListener, SnapshotListener, PriceListener, OrderStatusListener, TickListener, QuoteListener, ValueListener, TradeCallback {

    /**
     * Shared by all instances: placing an order of type 512 stores its dialog here, and onAccept
     * and onReject dismiss it and set it back to null.
     */
    static OrderDetailDialog orderDialog = null;

    /**
     * Fixed US locale, so formatAmount groups with commas and uses a dot for decimals whatever the
     * device language is.
     */
    private static final Locale usLocale = new Locale("en", "US");

    /**
     * Removes grouping commas so spinner text can go to Float.valueOf or Integer.valueOf; for
     * example "12,345.500" becomes "12345.500" and "2,000" becomes "2000". Only commas are
     * removed, so any other symbol left in the text still makes parsing throw.
     */
    private static String stripCommas(String number) {

        return number.replace(",", "");

    }

    /**
     * Formats with exactly two fraction digits, for example 1234.5 gives "1,234.50"; if formatting
     * throws, the empty string is returned.
     */
    private static String formatAmount(BigDecimal amount) {

        String result = "";

        try {

            NumberFormat nf = NumberFormat.getNumberInstance(usLocale);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            result = nf.format(amount);

        } catch (Exception e) { }

        return result;

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this tab; every data callback posts its view work through it.
     */
    private Handler handler = null;
    ProgressListener callback = null;
    /**
     * Tick-size tables keyed by spread type. Given by setTickSizes and read with tickSizeKey in
     * buildPriceLadder and showPriceRange, so it has to be set, and hold that key, before any
     * price ladder is built.
     */
    private HashMap<Byte, SpreadTable> tickSizeRules = null;

    View tabView = null;
    Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Key for every listener registration and every request this tab sends.
     */
    private byte accountKey = -1;
    /**
     * Stored by updateLabelsForMode and passed on to requestBatch and requestRefresh.
     */
    byte priceMode;

    /**
     * Stock code currently loaded: -1 when cleared, 0 after applyCopiedOrder finds nothing to
     * copy, positive once loaded. Only positive values send requests, and incoming pushes are
     * accepted only when their stock code equals it.
     */
    int orderId = -1;
    /**
     * Spread type of the loaded code, -1 until onOrderStatusChange or applyCopiedOrder sets it;
     * buildPriceLadder does nothing while it is negative.
     */
    byte tickSizeKey = -1;
    /**
     * Lot size from onOrderStatusChange; buildQuantityLadder does nothing while it is zero or
     * negative.
     */
    int lotSize = -1;

    private Button submitButton = null;
    private Button clearButton = null;
    private Button helpButton = null;

    private EditText orderNumberInput = null;
    private TextView orderNumberView = null;
    private TextView statusView = null;
    private TextView buyPriceView = null;
    private TextView sellPriceView = null;
    private TextView buyPriceLabel = null;
    private TextView sellPriceLabel = null;
    private TextView priceRangeView = null;
    TextView quantityView = null;
    private TextView amountView = null;
    private RelativeLayout buyPanel = null;
    private RelativeLayout sellPanel = null;

    private TextView lastPriceView = null;
    private TextView profitView = null;

    RadioButton buyRadio = null;
    private RadioButton sellRadio = null;

    private Button buyOptionsButton = null;
    private Button sellOptionsButton = null;

    private TextView priceLabel = null;
    private TextView bidLabel = null;
    private TextView askLabel = null;
    private TextView volumeLabel = null;

    private EditText amountInput = null;

    private ArrayAdapter<String> quantityAdapter = null;
    private ArrayAdapter<String> priceAdapter = null;
    private ArrayAdapter<String> orderTypeAdapter = null;
    private ArrayAdapter<String> validityAdapter = null;

    private Spinner priceSpinner = null;
    private Spinner quantitySpinner = null;
    Spinner orderTypeSpinner = null;
    private Spinner validitySpinner = null;

    private Button placeOrderButton = null;

    /**
     * True after applyCopiedOrder built the price ladder from a copied price; the next first bid
     * or ask push then only hides the progress and clears this flag instead of rebuilding the
     * ladder.
     */
    private boolean copyPending = false;
    /**
     * -1 means unknown. Used by updateProfit and as the ladder base when the first bid or ask push
     * carries no positive price.
     */
    float entryPrice = -1;
    /**
     * Previous close from onQuoteReceived, -1 until then; the base of the percentage in
     * updateProfit.
     */
    private float marketPrice = -1;

    /**
     * Top padding in dp, converted to pixels only when positive; at zero the layout gets no top
     * padding.
     */
    private int topPadding = 0;

    private Button prevPriceButton = null;
    private Button nextPriceButton = null;
    private Button prevQuantityButton = null;
    private Button nextQuantityButton = null;

    TableRow priceRow = null;
    TableRow volumeRow = null;

    private TabHeader tabManager = null;

    /**
     * Holds the selected price, not a quantity: saved when order type 512 clears the price list
     * and used to rebuild the ladder when another type is chosen again.
     */
    private BigDecimal savedQuantity = null;

    /**
     * Inflates the tab layout once, finds each control and registers this instance as its
     * listener. All four spinners start with empty adapters; their items come later from the
     * ladders and from updateLabelsForMode.
     */
    public OrderEntryTab(Activity activity, TabHeader manager, byte accountKey, ProgressListener callback) {

        super();

        this.activity = activity;
        this.accountKey = accountKey;
        this.tabManager = manager;

        topPadding = 0;
        this.callback = callback;

        this.handler = new Handler();
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tabView = this.inflater.inflate(R.layout.order_entry_layout, null);

        RelativeLayout paddingLayout = (RelativeLayout) tabView.findViewById(R.id.paddingLayout);
        paddingLayout.setPadding(0, this.topPadding > 0 ? CommonUtils.dpToPx(this.activity, this.topPadding) : 0, 0, 0);

        this.submitButton = (Button) this.tabView.findViewById(R.id.submitButton);
        this.submitButton.setOnClickListener(this);

        this.helpButton = (Button) this.tabView.findViewById(R.id.helpButton);
        this.helpButton.setOnClickListener(this);

        this.clearButton = (Button) this.tabView.findViewById(R.id.clearButton);
        this.clearButton.setOnClickListener(this);

        AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();

        this.orderNumberInput = (EditText) this.tabView.findViewById(R.id.orderNumberInput);
        this.orderNumberInput.setOnTouchListener(this);
        this.orderNumberInput.setOnKeyListener(this);

        alertDialog.show();
        alertDialog.dismiss();

        this.orderNumberView = (TextView) this.tabView.findViewById(R.id.orderNumberView);
        this.statusView = (TextView) this.tabView.findViewById(R.id.statusView);
        this.buyPriceView = (TextView) this.tabView.findViewById(R.id.buyPriceView);

        this.buyPanel = (RelativeLayout) this.tabView.findViewById(R.id.buyPanel);
        this.buyPanel.setOnClickListener(this);

        this.sellPriceView = (TextView) this.tabView.findViewById(R.id.sellPriceView);

        this.sellPanel = (RelativeLayout) this.tabView.findViewById(R.id.sellPanel);
        this.sellPanel.setOnClickListener(this);

        this.buyPriceLabel = (TextView) this.tabView.findViewById(R.id.buyPriceLabel);
        this.sellPriceLabel = (TextView) this.tabView.findViewById(R.id.sellPriceLabel);

        this.lastPriceView = (TextView) this.tabView.findViewById(R.id.lastPriceView);
        this.profitView = (TextView) this.tabView.findViewById(R.id.profitView);

        this.buyRadio = (RadioButton) this.tabView.findViewById(R.id.buyRadio);
        this.buyRadio.setOnClickListener(this);

        this.sellRadio = (RadioButton) this.tabView.findViewById(R.id.sellRadio);
        this.sellRadio.setOnClickListener(this);

        this.buyOptionsButton = (Button) this.tabView.findViewById(R.id.buyOptionsButton);
        this.buyOptionsButton.setOnClickListener(this);

        this.sellOptionsButton = (Button) this.tabView.findViewById(R.id.sellOptionsButton);
        this.sellOptionsButton.setOnClickListener(this);

        this.priceLabel = (TextView) this.tabView.findViewById(R.id.priceLabel);
        this.bidLabel = (TextView) this.tabView.findViewById(R.id.bidLabel);
        this.askLabel = (TextView) this.tabView.findViewById(R.id.askLabel);
        this.volumeLabel = (TextView) this.tabView.findViewById(R.id.volumeLabel);

        this.quantitySpinner = (Spinner) this.tabView.findViewById(R.id.quantitySpinner);
        this.quantityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
        this.quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.quantityAdapter.clear();

        this.quantitySpinner.setAdapter(this.quantityAdapter);
        this.quantitySpinner.setOnItemSelectedListener(this);

        this.priceSpinner = (Spinner) this.tabView.findViewById(R.id.priceSpinner);
        this.priceAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
        this.priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.priceAdapter.clear();

        this.priceSpinner.setAdapter(this.priceAdapter);
        this.priceSpinner.setOnItemSelectedListener(this);

        this.orderTypeSpinner = (Spinner) this.tabView.findViewById(R.id.orderTypeSpinner);
        this.orderTypeAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
        this.orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.orderTypeAdapter.clear();

        this.orderTypeSpinner.setAdapter(this.orderTypeAdapter);
        this.orderTypeSpinner.setOnItemSelectedListener(this);

        this.validitySpinner = (Spinner) this.tabView.findViewById(R.id.validitySpinner);
        this.validityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
        this.validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.validityAdapter.clear();

        this.validitySpinner.setAdapter(this.validityAdapter);
        this.validitySpinner.setOnItemSelectedListener(this);

        this.placeOrderButton = (Button) this.tabView.findViewById(R.id.placeOrderButton);
        this.placeOrderButton.setOnClickListener(this);

        this.priceRow = (TableRow) this.tabView.findViewById(R.id.priceRow);
        this.volumeRow = (TableRow) this.tabView.findViewById(R.id.volumeRow);

        this.priceRangeView = (TextView) this.tabView.findViewById(R.id.priceRangeView);

        this.quantityView = (TextView) this.tabView.findViewById(R.id.quantityView);
        this.amountView = (TextView) this.tabView.findViewById(R.id.amountView);

        this.amountInput = (EditText) this.tabView.findViewById(R.id.amountInput);
        this.amountInput.setOnTouchListener(this);

        this.prevPriceButton = (Button) this.tabView.findViewById(R.id.prevPriceButton);
        this.prevPriceButton.setOnClickListener(this);

        this.nextPriceButton = (Button) this.tabView.findViewById(R.id.nextPriceButton);
        this.nextPriceButton.setOnClickListener(this);

        this.prevQuantityButton = (Button) this.tabView.findViewById(R.id.prevQuantityButton);
        this.prevQuantityButton.setOnClickListener(this);

        this.nextQuantityButton = (Button) this.tabView.findViewById(R.id.nextQuantityButton);
        this.nextQuantityButton.setOnClickListener(this);

    }

    /**
     * Turns the two option buttons back on after onTouch turned them off for the custom keyboard;
     * onKeyboardKey calls it.
     */
    final void enableModeButtons() {

        if (this.buyOptionsButton != null) {

            this.buyOptionsButton.setEnabled(true);

        }
        if (this.sellOptionsButton != null) {

            this.sellOptionsButton.setEnabled(true);

        }

    }

    /**
     * Multiplies through BigDecimal values built from decimal strings, so the product is the exact
     * decimal one: price 1.23 and quantity 2000 give 2460.00, where a float product could come out
     * slightly off. The result becomes a float again only for formatting.
     */
    private void showAmount(float price, int quantity) {

        BigDecimal b1 = new BigDecimal(String.valueOf(price));
        BigDecimal b2 = new BigDecimal(String.valueOf(quantity));

        float value = Float.valueOf(b1.multiply(b2).toPlainString());

        this.amountView.setText(NumberFormatter.getInstance().formatCurrencyHKD(value));

    }

    /**
     * Shows the account id and the trading limit with two decimals, each after a space; if reading
     * or converting fails, the views keep their old text.
     */
    void showAccountInfo(AccountQueryResponse accountQueryResponse) {

        try {

            String description = accountQueryResponse.getAccountId();
            BigDecimal amount = new BigDecimal(accountQueryResponse.getTradingLimit());

            ((TextView) this.tabView.findViewById(R.id.accountInfoView)).setText(" " + description);
            ((TextView) this.tabView.findViewById(R.id.accountAmountView)).setText(" " + formatAmount(amount));

        } catch (Exception e) { }

    }

    /**
     * Shows the lot size followed by "/" and the lot unit text.
     */
    void showLotSize(int size) {

        this.quantityView.setText(NumberFormatter.getInstance().formatInteger(Integer.valueOf(size)) + "/" + this.activity.getText(R.string.lotUnitText));

    }

    // Fills the price spinner with up to 50 tick steps above and below the base price.
    private void buildPriceLadder(float basePrice) {

        // Without a spread type no tick steps can be read, so the current list is left as it is.
        if (this.tickSizeKey < 0) {

            return;

        }

        // The listeners come off while the list is rewritten, because onItemSelected on the price
        // spinner calls this method again; they are put back at the end.
        this.detachSpinnerListeners();
        this.clearPriceAdapter();

        String prices1[] = new String[50];
        String prices2[] = new String[50];

        // new BigDecimal(float) keeps the float's full binary expansion; rounding to three places
        // makes 1.1f start as 1.100 rather than a long fraction.
        BigDecimal basePrice1 = new BigDecimal(basePrice).setScale(3, RoundingMode.HALF_UP);

        // Walks upward: each step asks the table for the tick at the current price and adds it, so
        // steps can change size as the price moves. Slots that cannot be filled hold the
        // placeholder "0". Example with a constant tick of 0.01 from 1.00: 1.010, 1.020 and so on
        // up to 1.500.
        for (int priceIndex = 1; priceIndex <= 50; priceIndex++) {

            BigDecimal price = null;

            price = new BigDecimal(this.tickSizeRules.get(Byte.valueOf(this.tickSizeKey)).getSpread(basePrice1.floatValue(), false));
            price = price.setScale(3, RoundingMode.HALF_UP);

            // A step is taken only when the tick is positive and the result stays at or below
            // 9995. When a step fails the price does not move, so the next slot repeats the same
            // check at the same price.
            if ((price.floatValue() > 0) && (basePrice1.add(price).floatValue() <= 9995.0f)) {

                basePrice1 = basePrice1.add(price);
                prices1[priceIndex - 1] = NumberFormatter.getInstance().formatDecimal(basePrice1);

            }
            else {

                prices1[priceIndex - 1] = String.valueOf(0);

            }

        }

        // Starts again from the rounded base for the downward side.
        basePrice1 = new BigDecimal(basePrice).setScale(3, RoundingMode.HALF_UP);

        for (int priceIndex = 1; priceIndex <= 50; priceIndex++) {

            BigDecimal price = null;

            // The downward side reads the table with the flag set to true, where the upward side
            // passes false.
            price = new BigDecimal(this.tickSizeRules.get(Byte.valueOf(this.tickSizeKey)).getSpread(basePrice1.floatValue(), true));
            price = price.setScale(3, RoundingMode.HALF_UP);

            // Downward steps stop before the price would fall under 0.01, so every listed lower
            // price is at least 0.01.
            if ((price.floatValue() > 0) && (basePrice1.subtract(price).floatValue() >= 0.01f)) {

                basePrice1 = basePrice1.subtract(price);
                prices2[priceIndex - 1] = NumberFormatter.getInstance().formatDecimal(basePrice1);

            }
            else {

                prices2[priceIndex - 1] = String.valueOf(0);

            }

        }

        int firstPriceCount = prices1.length;
        int secondPriceCount = prices2.length;

        int selectedItemIndex = 0;

        // Adds upward prices from the highest down, skipping placeholders, and counts them; that
        // count is the position the base row lands at. With 50 valid upward steps the base sits at
        // index 50 of at most 101 rows, and rows run from highest to lowest price.
        for (int priceIndex = 1; priceIndex <= firstPriceCount; priceIndex++) {

            if (!String.valueOf(0).equals(prices1[firstPriceCount - priceIndex])) {

                this.priceAdapter.add(prices1[firstPriceCount - priceIndex]);
                selectedItemIndex++;

            }

        }

        // The base row is formatted with formatCurrencyHKD, while every other row uses
        // formatDecimal.
        this.priceAdapter.add(NumberFormatter.getInstance().formatCurrencyHKD(basePrice));

        for (int priceIndex = 0; priceIndex < secondPriceCount; priceIndex++) {

            if (!String.valueOf(0).equals(prices2[priceIndex])) {

                this.priceAdapter.add(prices2[priceIndex]);

            }

        }

        this.priceAdapter.notifyDataSetChanged();
        // Puts the selection on the base row, then refreshes the range text and the step buttons
        // for it.
        this.priceSpinner.setSelection(selectedItemIndex);

        this.showPriceRange(this.getSelectedPrice());

        this.updatePriceButtons();
        this.attachSpinnerListeners();

    }

    // Fills the quantity spinner with up to 50 lot steps above and below the base quantity.
    void buildQuantityLadder(int baseQuantity) {

        // Without a lot size there is no step, so the current list is kept.
        if (this.lotSize <= 0) {

            return;

        }

        this.detachSpinnerListeners();
        this.clearQuantityAdapter();

        String quantities1[] = new String[50];
        String quantities2[] = new String[50];

        // Despite its name this holds a quantity while walking the lot steps.
        int basePrice1 = baseQuantity;

        for (int quantityIndex = 1; quantityIndex <= 50; quantityIndex++) {

            if ((basePrice1 + this.lotSize) <= Integer.MAX_VALUE) {

                basePrice1 += this.lotSize;
                quantities1[quantityIndex - 1] = NumberFormatter.getInstance().formatInteger(basePrice1);

            }
            else {

                quantities1[quantityIndex - 1] = String.valueOf(0);

            }

        }

        basePrice1 = baseQuantity;

        for (int quantityIndex = 1; quantityIndex <= 50; quantityIndex++) {

            // Downward steps stop before reaching zero. Example with base 2000 and lot 500: upward
            // 2500 up to 27000, downward 1500, 1000, 500, then "0" placeholders, so the list runs
            // 27000 down to 500 with 2000 at index 50.
            if ((basePrice1 - this.lotSize) > 0) {

                basePrice1 = basePrice1 - this.lotSize;
                quantities2[quantityIndex - 1] = NumberFormatter.getInstance().formatInteger(basePrice1);

            }
            else {

                quantities2[quantityIndex - 1] = String.valueOf(0);

            }

        }

        int firstQuantityCount = quantities1.length;
        int secondQuantityCount = quantities2.length;

        int selectedItemIndex = 0;

        // Same reversal as the price ladder: larger quantities come first, and the number added
        // before the base is the index to select.
        for (int quantityIndex = 1; quantityIndex <= firstQuantityCount; quantityIndex++) {

            if (!String.valueOf(0).equals(quantities1[firstQuantityCount - quantityIndex])) {

                this.quantityAdapter.add(quantities1[firstQuantityCount - quantityIndex]);
                selectedItemIndex++;

            }

        }

        this.quantityAdapter.add(NumberFormatter.getInstance().formatInteger(Integer.valueOf(baseQuantity)));

        for (int quantityIndex = 0; quantityIndex < secondQuantityCount; quantityIndex++) {

            if (!String.valueOf(0).equals(quantities2[quantityIndex])) {

                this.quantityAdapter.add(quantities2[quantityIndex]);

            }

        }

        this.quantityAdapter.notifyDataSetChanged();
        this.quantitySpinner.setSelection(selectedItemIndex);

        this.updateQuantityButtons();
        this.attachSpinnerListeners();

    }

    /**
     * Highlights the last-price view when a non-negative price differs from a positive price
     * already shown; empty or unparsable text counts as -1 and gives no highlight. The new text is
     * written in every case, negative prices included.
     */
    synchronized void updateLastPrice(BasicQuoteResponse quoteResponse) {

        if (quoteResponse.getPrice() >= 0) {

            float oldPrice = -1;

            try {

                oldPrice = Float.valueOf(this.lastPriceView.getText().toString());

            } catch (Exception e) { }

            if (oldPrice > 0 && oldPrice != quoteResponse.getPrice()) {

                DrawableCache.getInstance().applyBackground(this.lastPriceView, 0);

            }

        }

        this.lastPriceView.setText(NumberFormatter.getInstance().formatFloat(2, quoteResponse.getPrice()));

    }

    synchronized void updateBuyPrice(ChartResponse chartResponse) {

        float oldPrice = -1;

        // The first push after a load (the bid still blank) either ends a pending copy or, on the
        // buy side, builds the ladder from getBid(), falling back to entryPrice when that value is
        // not positive, and hides the progress. Later pushes only mark a changed bid.
        if (this.buyPriceView.getText().length() > 0) {

            try {

                // Text that does not parse leaves oldPrice at -1, so no highlight is applied.
                oldPrice = Float.valueOf(this.buyPriceView.getText().toString());

            } catch (Exception e) { }

            // Only a change from a positive shown bid is highlighted.
            if ((oldPrice > 0) && (oldPrice != chartResponse.getBid())) {

                DrawableCache.getInstance().applyBackground(this.buyPriceView, 0);

            }

        }
        else if (this.copyPending) {

            this.callback.hideProgress();
            this.copyPending = false;

        }
        else {

            if (this.buyRadio.isChecked()) {

                float price = chartResponse.getBid();

                if (price > 0) {

                    this.buildPriceLadder(price);

                }
                else if (this.entryPrice != -1) {

                    this.buildPriceLadder(this.entryPrice);

                }

                this.callback.hideProgress();

            }

        }

        // The bid is written on every push, so later pushes take the first branch until resetForm
        // blanks the view again.
        this.buyPriceView.setText(NumberFormatter.getInstance().formatFloat(7, chartResponse.getBid()));

    }

    /**
     * Sends six requests for the loaded code: news, balance, switch with true and with false,
     * instruments, and refresh with priceMode. Each has its own try, so one failure does not stop
     * the rest, and failures are dropped. It reads orderId, so callers run it before changing that
     * field; nothing is sent while orderId is not positive.
     */
    private void cancelOrderRequests() {

        if (this.orderId > 0) {

            try {

                RequestSender.getInstance().requestNews(this.accountKey, this.orderId);

            } catch (RequestException e) { }

            try {

                RequestSender.getInstance().requestBalance(this.accountKey, this.orderId);

            } catch (RequestException e) { }

            try {

                RequestSender.getInstance().sendSwitch(this.accountKey, true, this.orderId);

            } catch (RequestException e) { }

            try {

                RequestSender.getInstance().sendSwitch(this.accountKey, false, this.orderId);

            } catch (RequestException e) { }

            // The instrument and refresh requests take a list, here holding only the one code.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(Integer.valueOf(this.orderId));

            try {

                RequestSender.getInstance().requestInstruments(this.accountKey, ids);

            } catch (RequestException e) { }

            try {

                RequestSender.getInstance().requestRefresh(this.accountKey, ids, this.priceMode);

            } catch (RequestException e) { }

        }

    }

    /**
     * Returns -1 when the amount field is empty or not a number, so getAmount() > 0 is the test
     * for an entered amount.
     */
    final float getAmount() {

        float amount = -1;

        try {

            amount = Float.valueOf(this.amountInput.getText().toString());

        } catch (Exception e) { }

        return amount;

    }

    /**
     * Parses the typed code; on failure it shows the order-number error toast and returns -1.
     * Leading zeros are accepted, so "0005" gives 5.
     */
    private int getOrderId() {

        int orderId = -1;

        try {

            orderId = Integer.valueOf(this.orderNumberInput.getText().toString());

        } catch (Exception e) {

            CommonUtils.showToast(this.activity, this.activity.getText(R.string.orderNumberError).toString());

        }

        return orderId;

    }

    /**
     * Returns -1 when nothing is selected, as with an empty list; text that still fails to parse
     * after stripping commas throws NumberFormatException to the caller.
     */
    final float getSelectedPrice() {

        float result = -1;

        if (this.priceSpinner != null) {

            String selectedItem = (String) this.priceSpinner.getSelectedItem();
            result = (selectedItem != null) ? Float.valueOf(stripCommas(selectedItem)) : -1;

        }

        return result;

    }

    /**
     * Same as getSelectedPrice for the quantity list, parsed as an int.
     */
    final int getSelectedQuantity() {

        int result = -1;

        if (this.quantitySpinner != null) {

            String selectedItem = (String) this.quantitySpinner.getSelectedItem();
            result = (selectedItem != null) ? Integer.valueOf(stripCommas(selectedItem)) : -1;

        }

        return result;

    }

    /**
     * Turns the shown order-type text back into its flag (0, 1024, 512 or 2048 as filled by
     * populateOrderTypes); the spinner needs a selected item, so populateOrderTypes must have run.
     */
    final int getOrderTypeCode() {

        return StatusRegistry.textToSortFlag(this.activity, this.orderTypeSpinner.getSelectedItem().toString());

    }

    /**
     * Same text-to-flag lookup for validity, giving -1, 256 or 128 as filled by
     * populateValidities; it also needs a selected item.
     */
    final int getValidityCode() {

        return StatusRegistry.textToTypeFlag(this.activity, this.validitySpinner.getSelectedItem().toString());

    }

    /**
     * Sends the batch request that starts loading a code; nothing is sent for a code of 0 or less.
     * If sending fails no answer will arrive, so the progress is hidden here.
     */
    private void requestOrderStatus() {

        if (this.orderId > 0) {

            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(Integer.valueOf(this.orderId));

            try {

                RequestSender.getInstance().requestBatch(this.accountKey, ids, this.priceMode);

            } catch (RequestException e) {

                e.printStackTrace();
                this.callback.hideProgress();

            }

        }

    }

    /**
     * Only the price and quantity spinners are detached; the order-type and validity spinners keep
     * their listener while ladders are rebuilt.
     */
    private void detachSpinnerListeners() {

        this.priceSpinner.setOnItemSelectedListener(null);
        this.quantitySpinner.setOnItemSelectedListener(null);

    }

    private void attachSpinnerListeners() {

        this.priceSpinner.setOnItemSelectedListener(this);
        this.quantitySpinner.setOnItemSelectedListener(this);

    }

    private void clearPriceAdapter() {

        this.priceAdapter.clear();
        this.priceAdapter.notifyDataSetChanged();

    }

    private void clearQuantityAdapter() {

        this.quantityAdapter.clear();
        this.quantityAdapter.notifyDataSetChanged();

    }

    /**
     * Profit is entryPrice minus marketPrice, and the percentage is relative to marketPrice: entry
     * 10.5 and market 10.0 give 0.5 and 5%, shown green; a negative profit is red and zero is
     * white. When either price is not positive or formatting gives empty text, the view is cleared
     * and turned white.
     */
    final synchronized void updateProfit() {

        boolean updated = false;

        if (this.entryPrice > 0 && this.marketPrice > 0) {

            final float profit = this.entryPrice - this.marketPrice;
            final float percentage = (profit / this.marketPrice) * 100;

            final String profitText = NumberFormatter.getInstance().formatFloat(3, profit);
            final String percentageText = NumberFormatter.getInstance().formatFloat(4, percentage);

            if (profitText != null && percentageText != null && !"".equals(profitText) && !"".equals(percentageText)) {

                this.profitView.setText(profitText + "(" + percentageText + "%)");
                updated = true;

                if (profit > 0) {

                    this.profitView.setTextColor(Color.parseColor(ColorScheme.colorGreen));

                }
                else if (profit < 0) {

                    this.profitView.setTextColor(Color.parseColor(ColorScheme.colorRed));

                }
                else {

                    this.profitView.setTextColor(Color.parseColor(ColorScheme.colorWhite));

                }

            }

        }

        if (!updated) {

            this.profitView.setText("");
            this.profitView.setTextColor(Color.parseColor(ColorScheme.colorWhite));

        }

    }

    /**
     * Rows run from highest to lowest price, so prev (toward index 0) is off on the first row and
     * next is off on the last; fewer than two rows turn both off. Example: 101 rows with row 50
     * selected leaves both on.
     */
    private synchronized void updatePriceButtons() {

        int count = this.priceSpinner.getCount();

        if (count < 2) {

            this.nextPriceButton.setEnabled(false);
            this.prevPriceButton.setEnabled(false);

        }
        else if (this.priceSpinner.getSelectedItemPosition() == 0) {

            this.nextPriceButton.setEnabled(true);
            this.prevPriceButton.setEnabled(false);

        }
        else if (this.priceSpinner.getSelectedItemPosition() == (count - 1)) {

            this.nextPriceButton.setEnabled(false);
            this.prevPriceButton.setEnabled(true);

        }
        else {

            this.nextPriceButton.setEnabled(true);
            this.prevPriceButton.setEnabled(true);

        }

    }

    /**
     * Same rules for the quantity list, where index 0 holds the largest quantity.
     */
    private synchronized void updateQuantityButtons() {

        int count = this.quantitySpinner.getCount();

        if (count < 2) {

            this.nextQuantityButton.setEnabled(false);
            this.prevQuantityButton.setEnabled(false);

        }
        else if (this.quantitySpinner.getSelectedItemPosition() == 0) {

            this.nextQuantityButton.setEnabled(true);
            this.prevQuantityButton.setEnabled(false);

        }
        else if (this.quantitySpinner.getSelectedItemPosition() == (count - 1)) {

            this.nextQuantityButton.setEnabled(false);
            this.prevQuantityButton.setEnabled(true);

        }
        else {

            this.nextQuantityButton.setEnabled(true);
            this.prevQuantityButton.setEnabled(true);

        }

    }

    /**
     * Turns the option buttons off while the custom keyboard is up; enableModeButtons turns them
     * back on.
     */
    private void disableModeButtons() {

        if (this.buyOptionsButton != null) {

            this.buyOptionsButton.setEnabled(false);

        }
        if (this.sellOptionsButton != null) {

            this.sellOptionsButton.setEnabled(false);

        }

    }

    /**
     * Loads a copied order. The object stored under "TRADE_COPY_PRICE_OBJ" is read as an array of
     * code (Integer), buy flag (Boolean, null counts as buy), price (Float) and spread type (Byte,
     * null gives 1), and it is removed from the store so it is applied once. The form is reset to
     * buy on a blue background, switched to red for a sell, and the price ladder is built from the
     * copied price when it is positive.
     */
    final public void applyCopiedOrder() {

        this.copyPending = false;

        Object copyObject = null;
        Object tmp = ValueStore.getInstance().get("TRADE_COPY_PRICE_OBJ");

        if (tmp != null) {

            copyObject = (Object[]) tmp;
            ValueStore.getInstance().remove("TRADE_COPY_PRICE_OBJ");

        }

        this.resetForm();

        this.buyRadio.setChecked(true);
        this.sellRadio.setChecked(false);

        ((ScrollView) this.tabView.findViewById(R.id.scrollView)).setBackgroundColor(Color.BLUE);
        ((RelativeLayout) this.tabView.findViewById(R.id.contentLayout)).setBackgroundColor(Color.BLUE);

        // With nothing copied the code stays 0, so requestOrderStatus sends nothing and no push
        // for a real code matches.
        this.orderId = 0;

        if (copyObject != null) {

            this.orderId = (Integer) ((Object []) copyObject)[0];

            this.orderNumberInput.setText(NumberFormatter.getInstance().formatInt(1, this.orderId));
            // Buy is checked for a null or true flag; sell below is checked only for an explicit
            // false.
            this.buyRadio.setChecked((((Object []) copyObject)[1]) == null || (Boolean) ((Object []) copyObject)[1]);
            this.sellRadio.setChecked((((Object []) copyObject)[1]) != null && ((Boolean) ((Object []) copyObject)[1]) == false);
            // Set before buildPriceLadder is called below, since that method returns early while
            // the key is negative.
            this.tickSizeKey = (((Object []) copyObject)[3] == null) ? (byte) 1 : (Byte) ((Object []) copyObject)[3];

            if ((((Object []) copyObject)[1]) != null && ((Boolean) ((Object []) copyObject)[1]) == false) {

                if (((Float) ((Object []) copyObject)[2]) > 0) {

                    this.buildPriceLadder((Float) ((Object []) copyObject)[2]);

                }

                ((ScrollView) this.tabView.findViewById(R.id.scrollView)).setBackgroundColor(Color.RED);
                ((RelativeLayout) this.tabView.findViewById(R.id.contentLayout)).setBackgroundColor(Color.RED);

            }
            else {

                if (((Float) ((Object []) copyObject)[2]) > 0) {

                    this.buildPriceLadder((Float) ((Object []) copyObject)[2]);

                }

                ((ScrollView) this.tabView.findViewById(R.id.scrollView)).setBackgroundColor(Color.BLUE);
                ((RelativeLayout) this.tabView.findViewById(R.id.contentLayout)).setBackgroundColor(Color.BLUE);
            }

            // Marks the ladder as already built, so the first bid or ask push does not rebuild it
            // from the market price.
            this.copyPending = true;

        }

        this.requestOrderStatus();

        // The heartbeat is sent whether or not anything was copied.
        MessageSender.getInstance().sendHeartbeatRequest();

    }

    /**
     * Stores priceMode for later requests, reloads every caption, hint and prompt from string
     * resources, then refills the order-type and validity lists; their texts are what
     * getOrderTypeCode and getValidityCode map back to flags.
     */
    final public void updateLabelsForMode(byte priceMode) {

        this.priceMode = priceMode;

        ((TextView) this.tabView.findViewById(R.id.priceTitleView)).setText(this.activity.getText(R.string.priceTitle));
        ((TextView) this.tabView.findViewById(R.id.quantityTitleView)).setText(this.activity.getText(R.string.quantityTitle));
        ((TextView) this.tabView.findViewById(R.id.amountTitleView)).setText(this.activity.getText(R.string.amountTitle));

        this.buyPriceLabel.setText(this.activity.getText(R.string.buyPriceTitle));
        this.sellPriceLabel.setText(this.activity.getText(R.string.sellPriceTitle));

        this.buyRadio.setText(this.activity.getText(R.string.buyLabel));
        this.sellRadio.setText(this.activity.getText(R.string.sellLabel));

        this.priceLabel.setText(this.activity.getText(R.string.priceCaption));
        this.bidLabel.setText(this.activity.getText(R.string.bidLabelText));
        this.askLabel.setText(this.activity.getText(R.string.askLabelText));

        this.volumeLabel.setText(this.activity.getText(R.string.volumeCaption));
        this.placeOrderButton.setText(this.activity.getText(R.string.placeOrderText));

        this.clearButton.setText(this.activity.getText(R.string.clearText));
        this.submitButton.setText(this.activity.getText(R.string.submitText));

        this.orderNumberInput.setHint(this.activity.getText(R.string.orderNumberHint));
        this.amountInput.setHint(this.activity.getText(R.string.amountHint));

        this.orderTypeSpinner.setPrompt(this.activity.getText(R.string.priceCaption));
        this.priceSpinner.setPrompt(this.activity.getText(R.string.pricePrompt));
        this.quantitySpinner.setPrompt(this.activity.getText(R.string.quantityPrompt));
        this.validitySpinner.setPrompt(this.activity.getText(R.string.volumeCaption));

        this.populateOrderTypes();
        this.populateValidities();

    }

    /**
     * ValueListener callback with a price: rebuilds the price ladder around it and, when a
     * positive quantity is selected, shows the amount for that price. Example: 2.5 with "2,000"
     * selected shows an amount of 5000. Parse errors are printed and the amount is left as it was.
     */
    @Override
    public final void setRatio(float ratio) {

        boolean isBuy = this.buyRadio.isChecked();
        this.buildPriceLadder(ratio);

        try {

            String selectedItem = (String) this.quantitySpinner.getSelectedItem();

            if (selectedItem != null) {

                Integer i = new Integer(selectedItem.replace(",", ""));

                if (i.intValue() > 0) {

                    this.showAmount(ratio, i.intValue());

                }

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * ValueListener callback with a quantity: rebuilds the quantity ladder around it and shows the
     * amount with the selected price; when no price is selected or parsing fails, the amount is
     * left unchanged.
     */
    @Override
    public final void setIndex(int index) {

        this.buildQuantityLadder(index);

        try {

            String selectedItem = (String) this.priceSpinner.getSelectedItem();

            if (selectedItem != null) {

                Float f = new Float(selectedItem.replace(",", ""));

                if (!Float.isNaN(f)) {

                    this.showAmount(f, index);

                }

            }

        } catch (Exception e) { }

    }

    /**
     * Handles custom keyboard key codes 11 and 15 for the two inputs; both re-enable the option
     * buttons turned off in onTouch. For the code input 15 also clicks submit, for the amount
     * input it hides the keyboard; other codes do nothing here.
     */
    @Override
    public final void onKeyboardKey(View input, byte keyCode) {

        if (input.equals(this.orderNumberInput)) {

            switch (keyCode) {

                case 11:

                    this.enableModeButtons();
                    break;

                case 15:

                    this.enableModeButtons();
                    this.submitButton.performClick();
                    break;

            }

        }
        else if (input.equals(this.amountInput)) {

            switch (keyCode) {

                case 11:

                    this.enableModeButtons();
                    break;

                case 15:

                    KeyboardManager.getInstance().hideKeyboard();
                    this.enableModeButtons();
                    break;

            }

        }

    }

    /**
     * Hands the response to the handler's thread instead of touching views inside the callback;
     * the data callbacks below post their view work the same way.
     */
    @Override
    public final void onUpdate(AccountQueryResponse accountQueryResponse) {

        this.handler.post(new DetailRefresher(this, accountQueryResponse));

    }

    @Override
    public final void onUpdate(CalculateFeeResponse calculateFeeResponse) {

        this.handler.post(new OrderDialogLauncher(this, this, calculateFeeResponse));

    }

    /**
     * An empty or missing name for orderId means the code is unknown: cancelOrderRequests runs for
     * it, an error task is posted and nothing else happens, with orderId itself kept. Otherwise
     * the snapshot is posted for display and, for a positive code, a flagged batch request
     * follows.
     */
    @Override
    public final void onSnapshotUpdate(ReferenceDataResponse referenceDataResponse) {

        if (referenceDataResponse.getName(this.orderId) == null || "".equals(referenceDataResponse.getName(this.orderId))) {

            this.cancelOrderRequests();
            this.handler.post(new ErrorNotifier(this));

            return;

        }

        this.handler.post(new PositionUpdater(this, referenceDataResponse));

        if (this.orderId > 0) {

            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(Integer.valueOf(this.orderId));

            try {

                RequestSender.getInstance().sendFlaggedBatch(this.accountKey, ids, false, false);

            } catch (RequestException e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Pushes for any other code are dropped.
     */
    @Override
    public final void onPriceUpdate(BasicQuoteResponse basicQuoteResponse) {

        if (basicQuoteResponse.getStockCode() == this.orderId) {

            this.handler.post(new AccountUpdater(this, basicQuoteResponse));

        }

    }

    @Override
    public final void onTickUpdate(ChartResponse chartResponse) {

        if (chartResponse.getStockCode() == this.orderId) {

            this.handler.post(new ResultHandler(this, chartResponse));

        }

    }

    /**
     * For the loaded code, spread type and lot size are stored before the display task is posted,
     * so ladders built afterwards can use them. For a positive code four follow-up requests are
     * then sent, each in its own try so one failure does not stop the others.
     */
    @Override
    public final void onOrderStatusChange(PriceUpdate priceUpdate) {

        if (priceUpdate.getStockCode() == this.orderId) {

            this.tickSizeKey = priceUpdate.getSpreadType();
            this.lotSize = priceUpdate.getLotSize();

            this.handler.post(new RecordRefresher(this, priceUpdate));

            if (this.orderId > 0) {

                try {

                    RequestSender.getInstance().submitInstrumentRequest(this.accountKey, this.orderId);

                } catch (RequestException e) {

                    e.printStackTrace();

                }

                try {

                    RequestSender.getInstance().submitTradeRequest(this.accountKey, this.orderId);

                } catch (RequestException e) {

                    e.printStackTrace();

                }

                try {

                    RequestSender.getInstance().sendToggleWithType(this.accountKey, true, this.orderId, (byte) 0);

                } catch (RequestException e) {

                    e.printStackTrace();

                }

                try {

                    RequestSender.getInstance().sendToggleWithType(this.accountKey, false, this.orderId, (byte) 0);

                } catch (RequestException e) {

                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Keeps the previous close as marketPrice for updateProfit, then posts a reload task.
     */
    @Override
    public final void onQuoteReceived(QuoteSnapshotResponse quote) {

        if (this.orderId == quote.getStockCode()) {

            this.marketPrice = quote.getPreviousClose();

            this.handler.post(new ReloadTask(this));

        }

    }

    /**
     * Keeps a reference to the given map itself; later changes to that map are seen by this tab.
     */
    public final void setTickSizes(HashMap<Byte, SpreadTable> tickSizeRules) {

        this.tickSizeRules = tickSizeRules;

    }

    /**
     * Puts both lists back on their first entries (flags 0 and -1 once populated) and refreshes
     * the step buttons.
     */
    public final void resetSpinners() {

        this.orderTypeSpinner.setSelection(0);
        this.validitySpinner.setSelection(0);
        this.amountView.setEnabled(true);

        this.updatePriceButtons();
        this.updateQuantityButtons();

    }

    /**
     * Registers this instance under accountKey for five EventBus kinds and two EventDispatcher
     * kinds; unregisterListeners removes the same seven by key alone.
     */
    public final void registerListeners() {

        EventBus.getInstance().addSnapshotListener(this.accountKey, this);

        EventBus.getInstance().addPriceListener(this.accountKey, this);

        EventBus.getInstance().addOrderStatusListener(this.accountKey, this);

        EventBus.getInstance().addTickListener(this.accountKey, this);
        EventBus.getInstance().addQuoteListener(this.accountKey, this);

        EventDispatcher.getInstance().addPositionListener(this.accountKey, this);
        EventDispatcher.getInstance().addTradeListener(this.accountKey, this);

    }

    /**
     * The same view is returned for every tag.
     */
    @Override
    public final View createTabContent(String tag) {

        return this.tabView;

    }

    public final void unregisterListeners() {

        EventBus.getInstance().removeSnapshotListener(this.accountKey);

        EventBus.getInstance().removePriceListener(this.accountKey);

        EventBus.getInstance().removeTickListener(this.accountKey);
        EventBus.getInstance().removeQuoteListener(this.accountKey);

        EventBus.getInstance().removeOrderStatusListener(this.accountKey);

        EventDispatcher.getInstance().removePositionListener(this.accountKey);
        EventDispatcher.getInstance().removeTradeListener(this.accountKey);

    }

    /**
     * The add order fixes positions: 0 is flag 0, 1 is 1024, 2 is 512, 3 is 2048. Position 0 is
     * what resetForm and resetSpinners select; type 512 hides the price list and 2048 requires an
     * amount.
     */
    public final void populateOrderTypes() {

        this.orderTypeAdapter.clear();
        this.orderTypeAdapter.notifyDataSetChanged();

        this.orderTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 0));
        this.orderTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 1024));
        this.orderTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 512));
        this.orderTypeAdapter.add(StatusRegistry.sortFlagToText(this.activity, 2048));

    }

    /**
     * Positions 0, 1 and 2 map to flags -1, 256 and 128; choosing order type 512 forces position
     * 0.
     */
    public final void populateValidities() {

        this.validityAdapter.clear();
        this.validityAdapter.notifyDataSetChanged();

        this.validityAdapter.add(StatusRegistry.typeFlagToText(this.activity, -1));
        this.validityAdapter.add(StatusRegistry.typeFlagToText(this.activity, 256));
        this.validityAdapter.add(StatusRegistry.typeFlagToText(this.activity, 128));

    }

    /**
     * Clears prices, lists, status and inputs and hides the price and volume rows, but keeps
     * orderId, tickSizeKey and lotSize. Blanking the bid and ask views is what lets the next push
     * for each count as the first in updateBuyPrice and updateSellPrice.
     */
    public final void resetForm() {

        this.savedQuantity = null;

        this.entryPrice = -1;
        this.marketPrice = -1;

        this.clearPriceAdapter();
        this.clearQuantityAdapter();

        this.lastPriceView.setText("");
        this.profitView.setText("");
        this.buyPriceView.setText("");
        this.sellPriceView.setText("");

        this.statusView.setText("");
        this.orderNumberView.setText("");

        this.priceSpinner.setEnabled(true);
        this.amountView.setEnabled(true);
        this.validitySpinner.setEnabled(true);

        this.orderTypeSpinner.setSelection(0);
        this.validitySpinner.setSelection(0);

        this.priceRow.setVisibility(View.GONE);
        this.volumeRow.setVisibility(View.GONE);

        this.amountInput.setText("");
        this.amountView.setText("");

        this.updatePriceButtons();
        this.updateQuantityButtons();

    }

    /**
     * The order was accepted: the dialog is closed and the form is kept as it is.
     */
    @Override
    public final void onAccept() {

        if (OrderEntryTab.orderDialog != null) {

            OrderEntryTab.orderDialog.dismiss();
            OrderEntryTab.orderDialog = null;

        }

    }

    @Override
    public final void onReject() {

        // The form is reset only when a dialog was open. The stored action and the switch to
        // another tab through a simulated click on its tab button always happen.
        if (OrderEntryTab.orderDialog != null) {

            OrderEntryTab.orderDialog.dismiss();
            OrderEntryTab.orderDialog = null;

            this.resetForm();

            this.orderNumberInput.setText("");

        }

        // The action value is stored before the click, so it is already in the store while the
        // click's handlers run.
        ValueStore.getInstance().put("AFTER_RECEIVED_TRADE_RESPONSE_ACCOUNT_PAGE_ACTION", Integer.valueOf(1));
        this.tabManager.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 12)).performClick();

    }

    @Override
    public final void onClick(View v) {

        if (v.equals(this.submitButton)) {

            // Only a positive code that differs from the loaded one starts a load; a repeat of the
            // loaded code or an invalid entry only clears the input and hides the keyboard, the
            // invalid case after getOrderId's toast.
            if ((this.getOrderId() > 0) && (this.getOrderId() != this.orderId)) {

                KeyboardManager.getInstance().hideKeyboard();
                this.callback.showProgress(this.activity.getText(R.string.submittingMessage).toString());
                // The old requests must be cancelled before orderId is replaced, because
                // cancelOrderRequests reads this.orderId. resetForm runs before the new id is set,
                // and it leaves orderId alone. The old code's tick key goes with it: the new
                // code's prices wait for its own (onOrderStatusChange).
                this.cancelOrderRequests();
                this.resetForm();
                this.orderId = this.getOrderId();
                this.tickSizeKey = -1;
                this.orderNumberInput.setText("");
                this.requestOrderStatus();

            }
            else {

                this.orderNumberInput.setText("");
                KeyboardManager.getInstance().hideKeyboard();

            }

        }
        else if (v.equals(this.buyOptionsButton)) {

            new AmountInputDialog(this.activity, this).show();

        }
        else if (v.equals(this.sellOptionsButton)) {

            new QuantityInputDialog(this.activity, this).show();

        }
        else if (v.equals(this.placeOrderButton)) {

            // The order is valid when type 2048 has a positive amount (other types need none), the
            // quantity list is not empty, the price list is not empty unless the type is 512, and
            // a code is loaded. Example: type 512 with an empty price list, quantities present and
            // code 5 passes; type 2048 with an empty amount field fails and shows the
            // invalid-order toast.
            if ((((this.getOrderTypeCode() == 2048) && (this.getAmount() > 0)) || (this.getOrderTypeCode() != 2048)) && (this.quantityAdapter.getCount() > 0) && ((this.priceAdapter.getCount() > 0) || (512 == this.getOrderTypeCode())) && (this.orderId > 0)) {

                this.callback.showProgress(this.activity.getText(R.string.submittingMessage).toString());

                // Type 512 skips the fee calculation: the progress shown just above is hidden
                // again and the detail dialog opens at once, with null as its last argument.
                if (512 == StatusRegistry.textToSortFlag(this.activity, this.orderTypeSpinner.getSelectedItem().toString())) {

                    this.callback.hideProgress();

                    OrderEntryTab.orderDialog = new OrderDetailDialog(this.activity, this, this.buyRadio.isChecked(),
                            NumberFormatter.getInstance().formatInt(1, this.orderId),
                            this.getOrderTypeCode(), this.getValidityCode(), this.getSelectedPrice(), this.getSelectedQuantity(), null);

                    OrderEntryTab.orderDialog.show();

                }
                else {

                    // For every other type the fees are calculated first; the answer opens the
                    // detail dialog (OrderDialogLauncher), which hides the progress shown above.
                    MessageSender.getInstance().sendCalculateOrderRequest(this.buyRadio.isChecked(), this.orderId, this.getSelectedPrice(), this.getSelectedQuantity());

                }

            }
            else {

                CommonUtils.showToast(this.activity, this.activity.getText(R.string.invalidOrderMessage).toString());

            }

        }
        else if (v.equals(this.buyRadio) || v.equals(this.buyPanel)) {

            ((ScrollView) this.tabView.findViewById(R.id.scrollView)).setBackgroundColor(Color.BLUE);
            ((RelativeLayout) this.tabView.findViewById(R.id.contentLayout)).setBackgroundColor(Color.BLUE);

            // Buy side: unless the type is 512, the ladder is rebuilt around the shown bid, or
            // around the last price when the bid is empty or not positive, and then the amount is
            // refreshed; parse errors are ignored.
            this.buyRadio.setChecked(true);

            if (!StatusRegistry.sortFlagToText(this.activity, 512).equals(this.orderTypeSpinner.getSelectedItem().toString())) {

                try {

                    String text = this.buyPriceView.getText().toString();
                    float price = ((text != null) && (text.length() > 0)) ? Float.valueOf(text) : -1;

                    if (price > 0) {

                        this.buildPriceLadder(price);

                    }
                    else {

                        text = this.lastPriceView.getText().toString();
                        price = ((text != null) && (text.length() > 0)) ? Float.valueOf(text) : -1;

                        if (price > 0) {

                            this.buildPriceLadder(price);

                        }

                    }

                    if (this.quantityAdapter.getCount() > 0) {

                        this.showAmount(this.getSelectedPrice(), this.getSelectedQuantity());

                    }

                } catch (Exception e) { }

            }

        }
        else if (v.equals(this.sellRadio) || v.equals(this.sellPanel)) {

            ((ScrollView) this.tabView.findViewById(R.id.scrollView)).setBackgroundColor(Color.RED);
            ((RelativeLayout) this.tabView.findViewById(R.id.contentLayout)).setBackgroundColor(Color.RED);

            // Mirror of the buy branch, using the ask and a red background.
            this.sellRadio.setChecked(true);

            if (!StatusRegistry.sortFlagToText(this.activity, 512).equals(this.orderTypeSpinner.getSelectedItem().toString())) {

                try {

                    String text = this.sellPriceView.getText().toString();
                    float price = ((text != null) && (text.length() > 0)) ? Float.valueOf(text) : -1;

                    if (price > 0) {

                        this.buildPriceLadder(price);

                    }
                    else {

                        text = this.lastPriceView.getText().toString();
                        price = ((text != null) && (text.length() > 0)) ? Float.valueOf(text) : -1;

                        if (price > 0) {

                            this.buildPriceLadder(price);

                        }

                    }

                    if (this.quantityAdapter.getCount() > 0) {

                        this.showAmount(this.getSelectedPrice(), this.getSelectedQuantity());

                    }

                } catch (Exception e) { }

            }

        }
        else if (v.equals(this.orderNumberInput)) {

            this.orderNumberInput.setFocusable(true);
            this.orderNumberInput.setText("");

        }
        else if (v.equals(this.clearButton)) {

            // orderId becomes -1 only after cancelOrderRequests has used the old code; from then
            // on no push matches.
            this.cancelOrderRequests();
            this.resetForm();
            this.orderId = -1;
            this.orderNumberInput.setText("");

        }
        else if (v.equals(this.prevPriceButton)) {

            // Moving toward index 0 selects a higher price; onItemSelected then rebuilds the
            // ladder around the new row, so each step re-centres the list. No bounds check is made
            // here, because the step buttons are turned off at the ends.
            this.priceSpinner.setSelection(this.priceSpinner.getSelectedItemPosition() - 1);
            this.updatePriceButtons();

        }
        else if (v.equals(this.nextPriceButton)) {

            this.priceSpinner.setSelection(this.priceSpinner.getSelectedItemPosition() + 1);
            this.updatePriceButtons();

        }
        else if (v.equals(this.prevQuantityButton)) {

            // Moving toward index 0 selects a larger quantity; the same re-centring happens
            // through onItemSelected.
            this.quantitySpinner.setSelection(this.quantitySpinner.getSelectedItemPosition() - 1);
            this.updateQuantityButtons();

        }
        else if (v.equals(this.nextQuantityButton)) {

            this.quantitySpinner.setSelection(this.quantitySpinner.getSelectedItemPosition() + 1);
            this.updateQuantityButtons();

        }
        else if (v.equals(this.helpButton)) {

            ActivityLauncher.getInstance();
            ActivityLauncher.getDialog().show();

        }

    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.equals(this.orderTypeSpinner)) {

            // Type 512 uses no price: the current price is kept in savedQuantity, the price list
            // is cleared, validity is forced to its first entry and locked, and the amount field
            // and price step buttons are turned off. The volume row shows only when a code is
            // loaded.
            if (StatusRegistry.sortFlagToText(this.activity, 512).equals(this.orderTypeSpinner.getItemAtPosition(position).toString())) {

                this.priceSpinner.setEnabled(false);

                // getChildCount() > 0 is taken as the sign that a selected row is on screen before
                // reading it.
                if (this.priceSpinner != null && this.priceSpinner.getChildCount() > 0) {

                    this.savedQuantity = new BigDecimal(this.priceSpinner.getSelectedItem().toString().replace(",", ""));

                }

                this.priceAdapter.clear();

                this.buyOptionsButton.setEnabled(false);
                this.validitySpinner.setSelection(0);
                this.validitySpinner.setEnabled(false);

                this.priceRow.setVisibility(View.GONE);

                if (this.orderId > 0) {

                    this.volumeRow.setVisibility(View.VISIBLE);

                }

                this.amountView.setText("");
                this.amountView.setEnabled(false);

                this.amountInput.setEnabled(false);
                this.amountInput.setVisibility(View.INVISIBLE);

                this.nextPriceButton.setEnabled(false);
                this.prevPriceButton.setEnabled(false);

            }
            else {

                // Only type 2048 shows the amount input; every other type hides it.
                if (StatusRegistry.sortFlagToText(this.activity, 2048).equals(this.orderTypeSpinner.getItemAtPosition(position).toString())) {

                    this.amountInput.setVisibility(View.VISIBLE);
                    this.amountInput.setEnabled(true);

                }
                else {

                    this.amountInput.setEnabled(false);
                    this.amountInput.setVisibility(View.INVISIBLE);

                }

                this.updatePriceButtons();

                this.priceSpinner.setEnabled(true);
                this.buyOptionsButton.setEnabled(true);
                this.validitySpinner.setEnabled(true);

                // With a code loaded, a price saved when 512 was chosen rebuilds the ladder once
                // and is then cleared; the rows are shown, and the amount is refreshed only when
                // both lists hold items.
                if (this.orderId > 0) {

                    if (this.savedQuantity != null) {

                        this.buildPriceLadder(this.savedQuantity.floatValue());
                        this.savedQuantity = null;

                    }

                    this.priceRow.setVisibility(View.VISIBLE);
                    this.volumeRow.setVisibility(View.VISIBLE);

                    this.amountView.setEnabled(true);

                    if (this.quantityAdapter.getCount() > 0 && this.priceAdapter.getCount() > 0) {

                        this.showAmount(this.getSelectedPrice(), this.getSelectedQuantity());

                    }

                }

            }

        }
        else if (parent.equals(this.priceSpinner)) {

            // The chosen price becomes the new base: range text first, then a ladder centred on
            // it; the amount and buttons refresh only when quantities exist.
            float price = Float.valueOf(stripCommas(this.priceSpinner.getItemAtPosition(position).toString()));

            this.showPriceRange(price);
            this.buildPriceLadder(price);

            if (this.quantityAdapter.getCount() > 0) {

                this.showAmount(price, this.getSelectedQuantity());

                this.updatePriceButtons();

            }

        }
        else if (parent.equals(this.quantitySpinner)) {

            // The chosen quantity becomes the new base of its ladder, and the amount is refreshed
            // only when a price list exists.
            int quantity = Integer.valueOf(stripCommas(this.quantitySpinner.getItemAtPosition(position).toString()));

            this.buildQuantityLadder(quantity);

            if (this.priceAdapter.getCount() > 0) {

                this.showAmount(this.getSelectedPrice(), quantity);

                this.updateQuantityButtons();

            }

        }

    }

    /**
     * Enter on key-down in the code input clicks submit and consumes the key; key-up and every
     * other key return false, so normal handling goes on.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        if (v.equals(this.orderNumberInput)) {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    this.submitButton.performClick();

                    return true;

                }

            }

        }

        return false;

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }

    /**
     * On ACTION_UP over either input, the input type is set to TYPE_NULL while the touch is
     * forwarded, so the field takes focus and cursor without bringing up the system input method,
     * and is then restored. The field is cleared, the option buttons are turned off and the custom
     * keyboard is shown. Returning true consumes the touch; other actions return false.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:

                if (v.equals(this.orderNumberInput)) {

                    this.orderNumberInput.setText("");

                    int inputType = this.orderNumberInput.getInputType();
                    this.orderNumberInput.setInputType(InputType.TYPE_NULL);
                    this.orderNumberInput.onTouchEvent(event);
                    this.orderNumberInput.setInputType(inputType);

                    this.disableModeButtons();
                    KeyboardManager.getInstance().showKeyboard(this.activity, this, this.orderNumberInput, (short) 2);

                    return true;

                }
                else if (v.equals(this.amountInput)) {

                    int inputType = this.amountInput.getInputType();
                    this.amountInput.setInputType(InputType.TYPE_NULL);
                    this.amountInput.onTouchEvent(event);
                    this.amountInput.setText("");
                    this.amountInput.setInputType(inputType);

                    this.disableModeButtons();
                    KeyboardManager.getInstance().showKeyboard(this.activity, this, this.amountInput, (short) 3);

                    return true;

                }

        }

        return false;

    }

    /**
     * rangeIn is the tick at the current price; the text shows the table's value at currentPrice
     * minus rangeIn (flag false), then at currentPrice plus rangeIn (flag true). For a table
     * giving 0.01 everywhere, 1.00 shows "0.01/0.01". The map and tickSizeKey must be set, as for
     * the ladder.
     */
    private void showPriceRange(float currentPrice) {

        float rangeIn = this.tickSizeRules.get(this.tickSizeKey).getSpread(currentPrice, false);
        float rangeOut = this.tickSizeRules.get(this.tickSizeKey).getSpread(currentPrice + rangeIn, true);
        float rangeOut2 = this.tickSizeRules.get(this.tickSizeKey).getSpread(currentPrice - rangeIn, false);

        this.priceRangeView.setText(NumberFormatter.getInstance().formatFloat(2, rangeOut2) + "/" + NumberFormatter.getInstance().formatFloat(2, rangeOut));

    }

    /**
     * Mirror of updateBuyPrice for the ask: it highlights changes, ends a pending copy, or on the
     * sell side builds the first ladder from the ask with entryPrice as the fallback.
     */
    synchronized void updateSellPrice(ChartResponse chartResponse) {

        float oldPrice = -1;

        if (this.sellPriceView.getText().length() > 0) {

            try {

                oldPrice = Float.valueOf(this.sellPriceView.getText().toString());

            } catch (Exception e) { }

            if (oldPrice > 0 && oldPrice != chartResponse.getAsk()) {

                DrawableCache.getInstance().applyBackground(this.sellPriceView, 0);

            }

        }
        else if (this.copyPending) {

            this.callback.hideProgress();
            this.copyPending = false;

        }
        else {

            if (this.sellRadio.isChecked()) {

                float price = chartResponse.getAsk();

                if (price > 0) {

                    this.buildPriceLadder(price);

                }
                else if (this.entryPrice != -1) {

                    this.buildPriceLadder(this.entryPrice);

                }

                this.callback.hideProgress();

            }

        }

        this.sellPriceView.setText(NumberFormatter.getInstance().formatFloat(7, chartResponse.getAsk()));

    }

    /**
     * Shows the loaded code together with the given status text.
     */
    synchronized void showOrderStatus(String statusCode) {

        this.orderNumberView.setText(NumberFormatter.getInstance().formatInt(1, this.orderId));
        this.statusView.setText(statusCode);

    }

}
