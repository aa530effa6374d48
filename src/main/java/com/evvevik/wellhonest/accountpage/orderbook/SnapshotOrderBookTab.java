/*
 * Builds and drives the order-book tab. The layout is inflated once; loadOrders reads orders from
 * OrderCache, requests quotes for their stock codes, and a loading dialog covers each load. A
 * refresh tap shows the dialog, clears the maps and adapter, and calls loadOrders. Quote results
 * arrive in onResult(ResultItem), which posts SnapshotOrderBookQuoteMergeTask; a sort code arrives
 * in onResult(int), which posts SortOrdersTask, and that task fills the adapter and posts the
 * dismiss task. The helper tasks run on Handlers created in the constructor and read this class's
 * package-visible fields. registerListeners adds the tab to MessageRelay, ChartImageLoader and
 * EventDispatcher, and unregisterListeners removes it.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import static com.evvevik.wellhonest.accountpage.status.StatusRegistry.sortNone;
import static com.evvevik.wellhonest.accountpage.status.StatusRegistry.sortPending;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.callbacks.MarginListener;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.codec.StatusFlags;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.OrderListAdapter;
import com.evvevik.wellhonest.accountpage.callbacks.OrderBookListener;
import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.dialog.ConfirmDialog;
import com.evvevik.wellhonest.accountpage.dialog.OrderActionDialog;
import com.evvevik.wellhonest.accountpage.dialog.StatusFilterDialog;
import com.evvevik.wellhonest.accountpage.session.MessageRelay;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tab is the click, item-click and tab-content handler for its own views, and the callback for
 * margin, quote, order-book and result events.
 */
public final class SnapshotOrderBookTab implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.TabContentFactory, MarginListener, ResultListener, OrderBookListener, ResultCallback {
    /**
     * Runs the list work posted from callbacks: sorting, quote merging and simulated refresh taps.
     */
    private Handler listHandler = null;
    private TabListener navigator = null;
    /**
     * Runs only the show and dismiss dialog tasks. Posting both through one Handler keeps them in
     * the order they were requested.
     */
    private Handler cacheHandler = null;

    // Page Variables
    private byte marketType = 2;
    Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Key under which the tab registers with ChartImageLoader and EventDispatcher, and the same
     * key unregisterListeners removes.
     */
    private byte accountType = -1;

    // Stock Variables
    ConcurrentHashMap<String, Integer> idByCode = null;
    /**
     * These three maps are keyed by the numeric stock code parsed in SnapshotOrderBookQuoteMergeTask. onItemClick
     * reads them back for the chosen order.
     */
    ConcurrentHashMap<Integer, String> stockNames = null;
    ConcurrentHashMap<Integer, Integer> lotSizes = null;
    private ConcurrentHashMap<Integer, String> nameCache = null;
    ConcurrentHashMap<Integer, Byte> spreadTypes = null;
    /**
     * Holds the distinct codes of the loaded orders in first-seen order. SnapshotOrderBookQuoteMergeTask uses it
     * to decide which quote items to keep.
     */
    ArrayList<String> stockCodes = null;

    // View Variables
    private Button helpButton = null;
    /**
     * Package-visible so SnapshotOrderBookRefreshClickTask can tap it.
     */
    ImageButton refreshButton = null;
    private ImageButton hiddenButton = null;
    private RadioButton sortRadioOne = null;
    private RadioButton sortRadioTwo = null;
    private RadioButton sortRadioThree = null;

    /**
     * The Vector returned by OrderCache; it is iterated here but never sorted.
     */
    private Vector<TradeOrderResponse> allOrders = null;
    /**
     * A separate list holding the same orders as allOrders. SortOrdersTask sorts it in place, so
     * the order of the cache's Vector is left unchanged.
     */
    ArrayList<TradeOrderResponse> displayedOrders = null;
    private TradeOrderResponse selectedOrder = null;
    private HashMap<Integer, Boolean> checkedStates = null;

    private StatusFilterDialog detailDialog = null;

    private ImageView streamerButton = null;

    // List Variables
    View rootView = null;
    private ListView orderList = null;
    /**
     * Filled only by SortOrdersTask and emptied by resetAdapter.
     */
    OrderListAdapter orderAdapter = null;

    /**
     * Builds every view once. The Handlers take no Looper argument, so they bind to the
     * constructing thread's Looper, which must exist, and every posted task runs on that thread.
     */
    public SnapshotOrderBookTab(Activity parent, byte accountType, TabListener tabListener) {
        this.activity = parent;
        this.navigator = tabListener;
        this.accountType = accountType;

        checkedStates = new HashMap<Integer, Boolean>();

        idByCode = new ConcurrentHashMap<String, Integer>();
        stockNames = new ConcurrentHashMap<Integer, String>();
        lotSizes = new ConcurrentHashMap<Integer, Integer>();
        nameCache = new ConcurrentHashMap<Integer, String>();
        spreadTypes =  new ConcurrentHashMap<Integer, Byte>();
        stockCodes = new ArrayList<String>();

        this.cacheHandler = new Handler();
        this.listHandler = new Handler();

        this.inflater = (LayoutInflater) parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; createTabContent returns this same root for every tag.
        this.rootView = this.inflater.inflate(R.layout.order_book_tab_layout, null);
        this.rootView.setPadding(0, 0, 0, 0);

        this.helpButton = (Button) this.rootView.findViewById(R.id.helpButton);
        this.helpButton.setOnClickListener(this);

        this.refreshButton = (ImageButton) rootView.findViewById(R.id.refreshButton);
        this.refreshButton.setOnClickListener(this);

        this.hiddenButton = (ImageButton) rootView.findViewById(R.id.hiddenButton);
        this.hiddenButton.setVisibility(View.GONE);

        this.sortRadioOne = (RadioButton) rootView.findViewById(R.id.sortRadioOne);
        this.sortRadioOne.setOnClickListener(this);

        this.sortRadioTwo = (RadioButton) rootView.findViewById(R.id.sortRadioTwo);
        this.sortRadioTwo.setOnClickListener(this);

        this.sortRadioThree = (RadioButton) rootView.findViewById(R.id.sortRadioThree);
        this.sortRadioThree.setOnClickListener(this);

        // The tag holds the selection state: sortPending marks the selected radio and sortNone
        // the others. updateRadioSelection reads these tags, so they must stay Integers.
        this.sortRadioOne.setTag(sortPending);
        sortRadioOne.setButtonDrawable(parent.getResources().getDrawable(R.drawable.selected_radio));

        this.sortRadioTwo.setTag(sortNone);
        sortRadioTwo.setButtonDrawable(parent.getResources().getDrawable(R.drawable.unselected_radio));

        this.sortRadioThree.setTag(sortNone);
        sortRadioThree.setButtonDrawable(parent.getResources().getDrawable(R.drawable.unselected_radio));

        this.streamerButton = (ImageView) rootView.findViewById(R.id.streamerButton);
        this.streamerButton.setOnClickListener(this);

        this.orderAdapter = new OrderListAdapter(parent);

        this.orderList = (ListView) rootView.findViewById(R.id.orderList);
        this.orderList.setOnItemClickListener(this);
        this.orderList.setAdapter(this.orderAdapter);


    }

    /**
     * Makes newRadio the only selected radio. If it is already selected (tag not sortNone),
     * nothing is redrawn. Views other than the three radios are ignored.
     */
    private void updateRadioSelection(RadioButton newRadio) {
        if (newRadio.equals(this.sortRadioThree)) {
            if (((Integer) this.sortRadioThree.getTag()).equals(sortNone)) {
                this.sortRadioThree.setTag(sortPending);
                this.sortRadioThree.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.selected_radio));

                this.sortRadioTwo.setTag(sortNone);
                this.sortRadioTwo.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));

                this.sortRadioOne.setTag(sortNone);
                this.sortRadioOne.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));
            }
        } else if (newRadio.equals(this.sortRadioTwo)) {
            if (((Integer) this.sortRadioTwo.getTag()).equals(sortNone)) {
                this.sortRadioTwo.setTag(sortPending);
                this.sortRadioTwo.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.selected_radio));

                this.sortRadioThree.setTag(sortNone);
                this.sortRadioThree.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));

                this.sortRadioOne.setTag(sortNone);
                this.sortRadioOne.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));
            }
        } else if (newRadio.equals(this.sortRadioOne)) {
            if (((Integer) this.sortRadioOne.getTag()).equals(sortNone)) {
                this.sortRadioOne.setTag(sortPending);
                this.sortRadioOne.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.selected_radio));

                this.sortRadioTwo.setTag(sortNone);
                this.sortRadioTwo.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));

                this.sortRadioThree.setTag(sortNone);
                this.sortRadioThree.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.unselected_radio));
            }
        }
    }

    // SHOW LOADING DIALOG
    private void loadCache() {
        this.cacheHandler.post(new SnapshotOrderBookShowLoadingTask(this));
    }

    // DISMISS LOADING DIALOG
    final void releaseCache() {
        this.cacheHandler.post(new SnapshotOrderBookDismissLoadingTask(this));
    }

    @Override
    public final void onStart() {
        this.loadCache();
        this.navigator.onTabSelected("SINGLE_ORDER_DETAIL");
    }

    @Override
    public final void onResult(int result) {
        // The code selects the sort in SortOrdersTask: 1, 2 or 3. Any other value keeps the
        // current order, but the list is still refreshed and the dialog dismissed.
        this.listHandler.post(new SortOrdersTask(this, result));
    }

    @Override
    public final void onUpdate(TradeOrderResponse item) {
        // The changed order itself is ignored; the whole book is reloaded by simulating a refresh
        // tap on the list handler.
        this.listHandler.post(new SnapshotOrderBookRefreshClickTask(this));
    }

    @Override
    public final void onResult(ResultItem event) {
        // The iterator is created here but consumed later by the merge task on the list handler.
        Iterator<QuoteItem> iterator = event.getItems().iterator();
        this.listHandler.post(new SnapshotOrderBookQuoteMergeTask(this, iterator, event));

        MessageRelay.getInstance();
        // Code 1 is the same code the first sort radio posts, and a refresh re-selects that radio.
        MessageRelay.postInBackground(1);
    }

    @Override
    public final void onSymbol(String symbolCode) {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, symbolCode);
        dialog.show();
    }

    public final void applyMarket(short marketCode) {
        // marketType later picks the language code sent with the quote request in loadOrders, so
        // this must run before loading for it to take effect.
        this.marketType = com.evvevik.gui.settings.LanguageCodes.getLanguageType(marketCode);

        // The three radio labels and the page title are reset from string resources each time a
        // market is applied.
        RadioButton sortRadioOne = (RadioButton) rootView.findViewById(R.id.sortRadioOne);
        sortRadioOne.setText(this.activity.getText(R.string.sortOneLabel));

        RadioButton sortRadioTwo = (RadioButton) rootView.findViewById(R.id.sortRadioTwo);
        sortRadioTwo.setText(this.activity.getText(R.string.sortTwoLabel));

        RadioButton sortRadioThree = (RadioButton) rootView.findViewById(R.id.sortRadioThree);
        sortRadioThree.setText(this.activity.getText(R.string.sortThreeLabel));

        TextView pageTitle = (TextView) rootView.findViewById(R.id.titleText);
        pageTitle.setText(R.string.titleLabel);
    }

    @Override
    public final void onStop() {
        this.navigator.onTabSelected("MODIFY_ORDER");
    }

    public final void registerListeners() {
        // Each registration is keyed by accountType, and unregisterListeners removes them with the
        // same key.
        MessageRelay.getInstance().setCallback(this);
        ChartImageLoader.getInstance().addListener(this.accountType, this);
        EventDispatcher.getInstance().addStatusListener(this.accountType, this);
    }

    @Override
    public final View createTabContent(String tag) {
        return this.rootView;
    }

    public final void unregisterListeners() {
        ChartImageLoader.getInstance().removeListener(this.accountType);
        EventDispatcher.getInstance().removeStatusListener(this.accountType);
        MessageRelay.getInstance().clearCallback();
    }

    /**
     * Rebuilds stockCodes from the cached orders and copies those orders into displayedOrders. If
     * any codes exist, it asks ChartImageLoader for quotes on them; otherwise it posts background
     * code 1 directly.
     */
    public final void loadOrders() {
        this.clearCaches();
        this.resetAdapter();

        this.allOrders = OrderCache.getInstance().getOrders();

        Iterator<TradeOrderResponse> orders = this.allOrders.iterator();
        while (orders.hasNext()) {
            TradeOrderResponse tempOrder = orders.next();
            // This string must match the quote symbol with ".HK" removed, because SnapshotOrderBookQuoteMergeTask
            // compares the two. For example, symbol "5.HK" matches code "5".
            String stockCode = String.valueOf(tempOrder.getAccountId());

            // The contains check removes duplicates, so order ids 5, 700, 5 give ["5", "700"] and
            // each stock is requested only once.
            if (!this.stockCodes.contains(stockCode)) {
                this.stockCodes.add(stockCode);
            }
        }

        this.displayedOrders = new ArrayList<TradeOrderResponse>();
        this.displayedOrders.addAll(this.allOrders);

        if (this.stockCodes != null && !this.stockCodes.isEmpty()) {
            ArrayList<String> codes = this.stockCodes;
            if (codes.size() > 0) {
                ArrayList<String> fields = new ArrayList<String>();
                fields.add("A1");
                fields.add("A8");
                fields.add("A3");

                ChartImageLoader.getInstance();
                // This only sends the request; the returned quotes are handled when
                // onResult(ResultItem) is called.
                ChartImageLoader.loadQuotes(AccountSession.getInstance().getAccountId(),
                        AccountSession.getInstance().getSubscriberId(),
                        AccountSession.getInstance().getAccountType(),
                                LanguageCodes.getLanguageCode(this.marketType),
                        false, codes, fields);
            } else {
                this.releaseCache();
            }
        } else {
            // With no orders, no quotes are requested. The same code 1 that the quote path posts
            // after merging is posted here instead.
            MessageRelay.getInstance();
            MessageRelay.postInBackground(1);
        }
    }

    public final void resetAdapter() {
        this.orderAdapter.clear();
        // Only requests a garbage collection; it does not wait for one.
        System.gc();
    }

    /**
     * Empties the name, cached-name, lot-size and code collections so values from the previous
     * load are not mixed into the next one.
     */
    public final void clearCaches() {
        // CLEAR MAP
        this.stockNames.clear();
        this.nameCache.clear();
        this.lotSizes.clear();

        this.stockCodes.clear();
    }

    @Override
    public final void onClick(View v) {
        // Dispatch is by which view was tapped. Each sort radio shows the dialog, marks itself
        // selected and posts its code (1, 2 or 3) to MessageRelay; these are the same codes
        // SortOrdersTask switches on.
        if(v.equals(this.refreshButton)) {
            // Refresh resets the selection to the first radio, because the reload posts code 1
            // once quotes are merged or when there are no orders.
            this.loadCache();

            // RESET SORT RADIO GROUP
            this.updateRadioSelection(this.sortRadioOne);

            this.clearCaches();
            this.resetAdapter();
            this.loadOrders();
        } else if (v.equals(this.helpButton)) {
            ActivityLauncher.getInstance();
            ActivityLauncher.getDialog().show();
        } else if (v.equals(this.sortRadioThree)) {
            // SHOW LOADING DIALOG
            this.loadCache();

            this.updateRadioSelection(this.sortRadioThree);

            // SEND BACKGROUND MSG
            MessageRelay.getInstance();
            MessageRelay.postInBackground(3);
        } else if (v.equals(this.sortRadioTwo)) {
            // SHOW LOADING DIALOG
            this.loadCache();

            this.updateRadioSelection(this.sortRadioTwo);

            // SEND BACKGROUND MSG
            MessageRelay.getInstance();
            MessageRelay.postInBackground(2);
        } else if (v.equals(this.sortRadioOne)) {
            // SHOW LOADING DIALOG
            this.loadCache();

            this.updateRadioSelection(this.sortRadioOne);

            // SEND BACKGROUND MSG
            MessageRelay.getInstance();
            MessageRelay.postInBackground(1);
        } else if (v.equals(this.streamerButton)) {
            // If nothing is stored under this key, the tap does nothing.
            Context streamerContext = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");

            if (null != streamerContext) {
                try {
                    DisclaimerDialog disDialog = new DisclaimerDialog(streamerContext);
                    disDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
        // Publishes the tapped order and its type, condition, name, lot size and spread type into
        // ValueStore, then opens OrderActionDialog.
        final TradeOrderResponse order = (TradeOrderResponse) this.orderAdapter.getItem(position);

        Integer orderStatus = order.getCategory();

        if (orderStatus != null) {
            // The type checks run in this order and the first match wins. For example, a category
            // that passes both the first and third checks stores 512.
            if (StatusFlags.hasBit200(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(512));
            } else if (StatusFlags.isBaseState(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(0));
            } else if (StatusFlags.hasBit400(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(1024));
            } else if (StatusFlags.hasBit800(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(2048));

                // For this type, the stop price is parsed from the order's name. A NaN result is
                // not stored.
                float stopLimitPrice = Float.valueOf(order.getName());

                if (!Float.isNaN(stopLimitPrice)) {
                    ValueStore.getInstance().put("ORDER_BOOK_STOP_ORDER_PRICE_CACHE_KEY", Float.valueOf(stopLimitPrice));
                }
            } else {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(-1));
            }

            // The condition is chosen separately from the type: 256 takes precedence over 128, and
            // -1 is stored when neither matches.
            if (StatusFlags.hasBit100(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(256));
            } else if (StatusFlags.hasBit80(orderStatus)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(128));
            } else {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(-1));
            }
        } else {
            // A null category gets type 0 and condition -1.
            ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(0));
            ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(-1));
        }

        // PUT THE ORDER INTO SINGLETON
        this.selectedOrder = order;
        ValueStore.getInstance().put("ORDER_BOOK_ORDER", this.selectedOrder);

        try {
            // The key comes from getAccountId, the same id loadOrders turned into a stock code. If
            // building the key or storing throws, an empty name is stored instead.
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_NAME", this.stockNames.get(Integer.valueOf(order.getAccountId())));
        } catch (Exception e) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
        }

        try {
            // Same lookup by order id; if it throws, -1 is stored as the lot size.
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", this.lotSizes.get(Integer.valueOf(order.getAccountId())));
        } catch (Exception e) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
        }

        try {
            // Same lookup by order id; if it throws, byte -1 is stored as the spread type.
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", this.spreadTypes.get(Integer.valueOf(order.getAccountId())));
        } catch (Exception e) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
        }

        OrderActionDialog actionDialog = new OrderActionDialog(this.activity, this);
        actionDialog.show();
    }
}
