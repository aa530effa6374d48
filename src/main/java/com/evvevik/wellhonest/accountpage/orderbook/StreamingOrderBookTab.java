/*
 * Builds and drives an order-book tab: it inflates the list layout, wires three sort radios, a
 * refresh button, an info button and a streamer icon, and shows orders through OrderListAdapter.
 * reloadOrders reads orders from OrderCache, collects their numeric account ids into pendingIds
 * and requests data for them in batches of five. Snapshot, order-status and order updates then
 * arrive through the listeners registered in subscribe, and each is moved onto one of two Handlers
 * as a small Runnable task. Sort modes are sent through MessageRelay.postInBackground, and
 * onResult, the callback this tab registers with MessageRelay, runs SortTask with the mode it
 * receives. A loading dialog is shown before each reload or sort and released after sorting or
 * when a batch request fails.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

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

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.OrderStatusListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.api.quote.response.PriceUpdate;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.dispatch.callbacks.MarginListener;
import com.evvevik.util.codec.StatusFlags;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.OrderListAdapter;
import com.evvevik.wellhonest.accountpage.callbacks.OrderBookListener;
import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.dialog.ConfirmDialog;
import com.evvevik.wellhonest.accountpage.dialog.OrderActionDialog;
import com.evvevik.wellhonest.accountpage.dialog.StatusFilterDialog;
import com.evvevik.wellhonest.accountpage.session.MessageRelay;
import com.evvevik.wellhonest.accountpage.session.SymbolList;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class StreamingOrderBookTab  implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.TabContentFactory, 
                                             MarginListener, SnapshotListener, OrderStatusListener, OrderBookListener, ResultCallback {
    
    /**
     * Both handlers are created in the constructor, so their tasks run on the thread that built
     * the tab, the same one that inflates its views.
     */
    private Handler clickHandler = null;
    private Handler refreshHandler = null;
    /**
     * Passed to batch and refresh requests; starts at 2 and is replaced in refreshLabels by the
     * language type of the chosen language code.
     */
    private byte priceMode = 2;
    /**
     * Key under which this tab adds and removes its listeners and tags its requests; it is set
     * from the constructor's sequenceId.
     */
    private byte subscriberId = (byte) -1;
    private LayoutInflater inflater = null;
    
    Activity activity = null;
    private TabListener navigator = null;
    private Button infoButton = null;
    ImageButton refreshButton = null;
    private ImageButton extraButton = null;
    private RadioButton sortRadioOne = null;
    private RadioButton sortRadioTwo = null;
    private RadioButton sortRadioThree = null;
    private View contentView = null;
    private ListView orderListView = null;
    
    private ImageView streamerIcon = null;
    /**
     * Last clicked order, also published to ValueStore before OrderActionDialog is shown.
     */
    private TradeOrderResponse selectedOrder = null;
    private HashMap<Integer, Boolean> flagMap = null;
    private StatusFilterDialog detailDialog = null;
    
    /**
     * Distinct numeric account ids of the fetched orders, used as stock ids for batch, refresh and
     * instrument requests; ids whose returned name is empty are dropped from it.
     */
    private ArrayList<Integer> pendingIds = null;
    /**
     * Lot size and spread type per stock id, filled by order-status price updates and read back
     * when an order is clicked.
     */
    private ConcurrentHashMap<Integer, Integer> stockLotSizes = null;
    private ConcurrentHashMap<Integer, Byte> stockSpreadTypes = null;
    private ConcurrentHashMap<Integer, String> pendingNames = null;
    /**
     * Emptied at the start of every SortTask run.
     */
    ConcurrentHashMap<String, Integer> codeToId = null;
    /**
     * Stock id to name, filled from snapshot updates and handed to the adapter together with each
     * sorted list.
     */
    ConcurrentHashMap<Integer, String> stockNames = null;
    
    /**
     * Orders as returned by OrderCache; orderList is a separate ArrayList holding the same
     * elements, so sorting never reorders this Vector.
     */
    private Vector<TradeOrderResponse> fetchedOrders = null;
    ArrayList<TradeOrderResponse> orderList = null;
    OrderListAdapter orderAdapter = null;
    
    //Class Constructor
    public StreamingOrderBookTab(Activity parentActivity, byte sequenceId, TabListener tabListener) {
        
        activity = parentActivity;
        navigator = tabListener;  
        subscriberId = sequenceId;
        
        flagMap = new HashMap<Integer, Boolean>();
        codeToId = new ConcurrentHashMap<String, Integer>();
        stockNames = new ConcurrentHashMap<Integer, String>();
        stockLotSizes = new ConcurrentHashMap<Integer, Integer>();
        pendingNames = new ConcurrentHashMap<Integer, String>();
        stockSpreadTypes = new ConcurrentHashMap<Integer, Byte>();
        pendingIds = new ArrayList<Integer>();
        
        refreshHandler = new Handler();
        clickHandler = new Handler();
        
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // createTabContent returns this single inflated view every time it is asked.
        contentView = inflater.inflate(R.layout.order_book_list, null);
        contentView.setPadding(0, 0, 0, 0);
        
        infoButton = (Button) contentView.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);
        
        refreshButton = (ImageButton) contentView.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        
        extraButton = (ImageButton) contentView.findViewById(R.id.extraButton);
        extraButton.setVisibility(View.GONE);
          
        sortRadioOne = (RadioButton) contentView.findViewById(R.id.sortRadioOne);
        sortRadioOne.setOnClickListener(this);
        sortRadioTwo = (RadioButton) contentView.findViewById(R.id.sortRadioTwo);
        sortRadioTwo.setOnClickListener(this);
        sortRadioThree = (RadioButton) contentView.findViewById(R.id.sortRadioThree);
        sortRadioThree.setOnClickListener(this);
        
        // Radio state lives in each button's tag: sortPending marks the chosen radio and sortNone
        // the others. Radio one starts chosen, which matches the fallback mode 1 in
        // selectedSortMode.
        sortRadioOne.setTag(StatusRegistry.sortPending);
        sortRadioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_selected));
        sortRadioTwo.setTag(StatusRegistry.sortNone);
        sortRadioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
        sortRadioThree.setTag(StatusRegistry.sortNone);
        sortRadioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
        
        streamerIcon = (ImageView) contentView.findViewById(R.id.streamerIcon);
        streamerIcon.setOnClickListener(this);
        
        orderAdapter = new OrderListAdapter(activity);
        
        orderListView = (ListView) contentView.findViewById(R.id.orderList);
        orderListView.setOnItemClickListener(this);
        orderListView.setAdapter(orderAdapter);
    }
    
    //Method to select the corresponding radio button
    private void selectRadio(RadioButton chosenButton) {
        
        // Acts only when the chosen radio is not already pending: it then marks it with the
        // selected drawable and resets the other two, so clicking the current radio changes
        // nothing. The tag cast to Integer requires tags to hold only the StatusRegistry sort
        // values.
        if(chosenButton.equals(sortRadioThree)) {
            
            final Integer prevState = (Integer) sortRadioThree.getTag();
            
            if(prevState.equals(StatusRegistry.sortNone)) {
                sortRadioThree.setTag(StatusRegistry.sortPending);
                sortRadioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_selected));
                
                sortRadioTwo.setTag(StatusRegistry.sortNone);
                sortRadioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
                
                sortRadioOne.setTag(StatusRegistry.sortNone);
                sortRadioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
            }
        } else if(chosenButton.equals(sortRadioTwo)) {
            
            final Integer prevState = (Integer) sortRadioTwo.getTag();
            
            if(prevState.equals(StatusRegistry.sortNone)) {
                sortRadioTwo.setTag(StatusRegistry.sortPending);
                sortRadioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_selected));
                
                sortRadioThree.setTag(StatusRegistry.sortNone);
                sortRadioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
                
                sortRadioOne.setTag(StatusRegistry.sortNone);
                sortRadioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
            }
        } else if(chosenButton.equals(sortRadioOne)) {
            
            final Integer prevState = (Integer) sortRadioOne.getTag();
            
            if(prevState.equals(StatusRegistry.sortNone)) {
                sortRadioOne.setTag(StatusRegistry.sortPending);
                sortRadioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_selected));
                
                sortRadioTwo.setTag(StatusRegistry.sortNone);
                sortRadioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
                
                sortRadioThree.setTag(StatusRegistry.sortNone);
                sortRadioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unselected));
            }
        }
    }
    
    //Method for batching stocks
    private void requestDetails(ArrayList<Integer> stockList) {
        
        // Splits stockList into consecutive chunks of at most five ids and sends one batch request
        // per chunk. For example, 12 ids give 12 / 5 = 2 full chunks and a remainder of 2, so 3
        // iterations send ids 0-4, 5-9 and 10-11, and the bounds check in the inner loop keeps the
        // last chunk short.
        int iterations = 0;
        int trailing = 0;
        int maxSize = 5;
        int listSize = stockList.size();
        
        if (listSize > 0) {
            if (listSize > maxSize) {
                
                iterations = listSize / maxSize;
                trailing = listSize % maxSize;
                
                if(trailing > 0) {
                    iterations = iterations + 1;
                }
                
                for (int i = 0; i < iterations; ++i) {
                    ArrayList<Integer> splittedList = new ArrayList<Integer>();
                    
                    for (int k = 0; k < maxSize; ++k) {
                        if((i * maxSize + k) < listSize) {
                            splittedList.add(stockList.get(i * maxSize + k));
                        }
                    }
                    
                    // A failed chunk releases the loading dialog, but the loop still sends the
                    // remaining chunks.
                    try {
                        RequestSender.getInstance().requestBatch(subscriberId, splittedList, priceMode);
                    } catch (RequestException exc) {
                        releaseStockCache();
                    }
                }
            } else {
                // Five or fewer ids go out as one request using the caller's list itself.
                try {
                    RequestSender.getInstance().requestBatch(subscriberId, stockList, priceMode);
                } catch (RequestException exc) {
                    releaseStockCache();
                }
            }
        } else {
            // An empty list sends nothing and only releases the dialog, so the one shown by the
            // caller is not left up.
            releaseStockCache();
        }
    }
    
    //Method to store received stock names and request their details
    final synchronized void applyStockInfo(ReferenceDataResponse updates) {
        
        // Runs on clickHandler via StreamingOrderBookStockInfoTask and is synchronized on the tab.
        // Each id with a null or empty name is dropped from pendingIds. Every other id has its
        // name stored and gets its own one-id sendFlaggedBatch request with both flags false, so a
        // response naming 3 stocks sends 3 requests. Failures here are ignored and do not release
        // the loading dialog.
        if(updates != null) {
            if(updates.getNameMap().size() > 0) {
                
                for(Integer stockId : updates.getNameMap().keySet()) {
                    if(updates.getName(stockId) == null || "".equals(updates.getName(stockId))) {
                        pendingIds.remove(stockId);
                    } else {
                        stockNames.put(stockId, updates.getName(stockId));
                        
                        final ArrayList<Integer> idList = new ArrayList<Integer>();
                        idList.add(stockId);
                        
                        try {
                            RequestSender.getInstance().sendFlaggedBatch(subscriberId, idList, false, false);
                        } catch (RequestException exc) {}
                    }
                }
            }
        }
    }
    
    public static void runGarbageCollection() {
        // System.gc is only a request; the JVM may run a collection later or not at all.
        System.gc();
    }
    
    //Method to show the loading dialog
    private void loadStockCache() {
        // Posting lets callers on any thread show the dialog; the task itself skips creation when
        // a dialog is already stored.
        refreshHandler.post(new StreamingOrderBookShowLoadingTask(this));
    }
    
    //Method to hide the loading dialog
    final void releaseStockCache() {
        refreshHandler.post(new ReleaseCacheTask(this));
    }
    
    /**
     * Shows the loading dialog and tells the TabListener to select SINGLE_ORDER_DETAIL; onStop
     * selects MODIFY_ORDER instead.
     */
    @Override
    public final void onStart() {
        loadStockCache();
        navigator.onTabSelected("SINGLE_ORDER_DETAIL");
    }
    
    @Override
    public final void onStop() {
        navigator.onTabSelected("MODIFY_ORDER");
    }
    
    public final void subscribe() {
        // Registers this tab as MessageRelay's callback, with EventBus for order-status and
        // snapshot events, and with EventDispatcher for status events, all under subscriberId;
        // unsubscribe undoes each of these.
        MessageRelay.getInstance().setCallback(this);
        
        EventBus.getInstance().addOrderStatusListener(subscriberId, this);
        EventBus.getInstance().addSnapshotListener(subscriberId, this);
        
        EventDispatcher.getInstance().addStatusListener(subscriberId, this);
    }
    
    public final void unsubscribe() {
        
        EventBus.getInstance().removeOrderStatusListener(subscriberId);
        EventBus.getInstance().removeSnapshotListener(subscriberId); 
        
        MessageRelay.getInstance().clearCallback();
        
        EventDispatcher.getInstance().removeStatusListener(subscriberId);
    }
    
    //Method to populate UI
    public final void reloadOrders() {
        // Starting from empty name, lot-size and id caches means ids of orders no longer in the
        // book are not requested again.
        clearCaches();
        System.gc();
        
        fetchedOrders = OrderCache.getInstance().getOrders();
        
        for(TradeOrderResponse aOrder : fetchedOrders) {
            String accountId = aOrder.getAccountId();
            
            // Numeric account ids are used as stock ids and collected once each, so orders with
            // ids 5, 5 and 7 yield pendingIds [5, 7]. Non-numeric ids go to SymbolList and are not
            // requested here.
            if(CommonUtils.isNumeric(accountId)) {
                if (!pendingIds.contains(Integer.valueOf(accountId))) {
                    pendingIds.add(Integer.valueOf(accountId));
                }
            } else {
                SymbolList.getInstance().addSymbol(accountId);
            }
        }
        
        // A fresh list on every reload, so SortTask always works on this copy and never on the
        // cached Vector.
        orderList = new ArrayList<TradeOrderResponse>();
        orderList.addAll(fetchedOrders);
        
        // With no ids to request, a mode-1 sort is queued at once to fill the list and release the
        // dialog. Otherwise sorting waits for onOrderStatusChange, which queues a sort for each
        // price update.
        if (pendingIds == null || pendingIds.isEmpty()) {
            MessageRelay.getInstance().postInBackground(1);
        } else {
            requestDetails(pendingIds);
        }
    }
    
    public final void requestOrderData() {
        
        // Sends a refresh request and an instruments request for all current pendingIds; each is
        // tried on its own, so a failed refresh does not stop the instruments request.
        try {
            RequestSender.getInstance().requestRefresh(subscriberId, pendingIds, priceMode);
        } catch (RequestException requestEx) {
            
        }
        
        try {
            RequestSender.getInstance().requestInstruments(subscriberId, pendingIds);
        } catch (RequestException requestEx) {
            
        }
    }
    
    //Method to clear stored data
    public final void clearCaches() {
        
        // stockSpreadTypes, codeToId and the order lists are left as they are; spread types are
        // overwritten per stock by later price updates.
        stockNames.clear();
        pendingNames.clear();
        stockLotSizes.clear();
        pendingIds.clear();
    }
    
    @Override
    public final View createTabContent(String tag) {
        return contentView;
    }
    
    //Click Trigger
    @Override
    public final void onClick(View clickedView) {
        
        // Refresh shows the dialog, resets the sort radio to mode 1 and reloads from OrderCache.
        // Each sort radio shows the dialog, marks itself and queues a sort in its own mode (three
        // to 3, two to 2, one to 1) without reloading.
        if(clickedView.equals(refreshButton)) {
            
            loadStockCache();
            
            selectRadio(sortRadioOne);
            
            clearCaches();
            reloadOrders();
        } else if (clickedView.equals(infoButton)) {
            ActivityLauncher.getDialog().show();
        } else if(clickedView.equals(sortRadioThree)) {
            loadStockCache();
            
            selectRadio(sortRadioThree);
            
            MessageRelay.getInstance().postInBackground(3);
        } else if(clickedView.equals(sortRadioTwo)) {
            loadStockCache();
            
            selectRadio(sortRadioTwo);
            
            MessageRelay.getInstance().postInBackground(2);
        } else if(clickedView.equals(sortRadioOne)) {
            loadStockCache();
            
            selectRadio(sortRadioOne);
            
            MessageRelay.getInstance().postInBackground(1);
        } else if(clickedView.equals(streamerIcon)) {
            // The streamer icon opens DisclaimerDialog on a context stored in ValueStore; when no
            // context is stored the click does nothing, and a failure to show is only logged.
            final Context pageContext = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
                    
            if(pageContext != null) {
                try {
                    new DisclaimerDialog(pageContext).show();
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            } 
        }
    }
    
    /**
     * Registered with EventBus in subscribe; the response is handed to clickHandler so
     * applyStockInfo runs on that handler's thread.
     */
    @Override
    public final void onSnapshotUpdate(ReferenceDataResponse updatedData) {
        clickHandler.post(new StreamingOrderBookStockInfoTask(this, updatedData));
    }
    
    //Method to bind language constants
    public final void refreshLabels(short languageCode) {
        // Batch and refresh requests sent after this call use the new language type; the radios
        // and header are found again in contentView, which gives the same views as the stored
        // fields.
        priceMode = LanguageCodes.getLanguageType(languageCode);
        
        final RadioButton radioOne = (RadioButton) contentView.findViewById(R.id.sortRadioOne);
        radioOne.setText(activity.getText(R.string.sortOneLabel));
        
        final RadioButton radioTwo = (RadioButton) contentView.findViewById(R.id.sortRadioTwo);
        radioTwo.setText(activity.getText(R.string.sortTwoLabel));
        
        final RadioButton radioThree = (RadioButton) contentView.findViewById(R.id.sortRadioThree);
        radioThree.setText(activity.getText(R.string.sortThreeLabel));
        
        final TextView symbolBlock = (TextView) contentView.findViewById(R.id.symbolHeader);
        symbolBlock.setText(R.string.symbolHeader);
    }
    
    @Override
    public final void onOrderStatusChange(PriceUpdate updatedPrice) {
        
        // Stores lot size and spread type per stock and requests a sort in the mode of the
        // selected radio.
        final Integer stockId = updatedPrice.getStockCode();
        
        // Values are keyed by the update's stock code, the same key onItemClick derives from an
        // order's account id.
        stockLotSizes.put(stockId, updatedPrice.getLotSize());
        stockSpreadTypes.put(stockId, updatedPrice.getSpreadType());
        // Every price update queues a sort, so each update re-sorts and rebinds the whole list.
        MessageRelay.getInstance().postInBackground(selectedSortMode());
    }
    
    private int selectedSortMode() {
        // Maps the radio tags back to a sort mode: radio three wins over two, and mode 1 is the
        // fallback even when no radio is pending.
        if(sortRadioThree.getTag().equals(StatusRegistry.sortPending)) {
            return 3;
        } else if(sortRadioTwo.getTag().equals(StatusRegistry.sortPending)) {
            return 2;
        }
        return 1;
    }
    
    /**
     * Any order update replays a refresh click on clickHandler, which shows the dialog, resets the
     * sort to mode 1 and reloads every order.
     */
    @Override
    public final void onUpdate(TradeOrderResponse orderUpdate) {
        clickHandler.post(new RefreshClickTask(this));
    }
    
    /**
     * The int received becomes SortTask's mode, so any value other than 1 to 3 rebinds the list
     * unsorted.
     */
    @Override
    public final void onResult(int order) {
        clickHandler.post(new SortTask(this, order));
    }
    
    //Store the clicked order's details for the order action dialog
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the clicked position must be a TradeOrderResponse.
        final TradeOrderResponse clickedOrder = (TradeOrderResponse) orderAdapter.getItem(position);
        final Integer orderCategory =  clickedOrder.getCategory();
        
        // The StatusFlags tests set one order-type code in a fixed priority: hasBit200 gives 512,
        // isBaseState 0, hasBit400 1024, hasBit800 2048, and none of these -1. A category that
        // passes several tests is classed by the first one.
        if(orderCategory != null) {
            if(StatusFlags.hasBit200(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(512));
            } else if(StatusFlags.isBaseState(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(0));
            } else if(StatusFlags.hasBit400(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(1024));
            } else if(StatusFlags.hasBit800(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(2048));
                
                // Float.valueOf throws on a null or non-numeric name, which leads to the catch; a
                // NaN parses but is skipped, leaving any earlier stored price in place.
                try {
                    // The trigger price is stored only when parsing succeeds. On a parse failure
                    // the key is cleared.
                    final float triggerPrice = Float.valueOf(clickedOrder.getName());
                    if(!Float.isNaN(triggerPrice)) {
                        ValueStore.getInstance().put("ORDER_BOOK_STOP_ORDER_PRICE_CACHE_KEY", Float.valueOf(triggerPrice));
                    }
                } catch(Exception nfException) {
                    ValueStore.getInstance().remove("ORDER_BOOK_STOP_ORDER_PRICE_CACHE_KEY");
                    nfException.printStackTrace();
                }
            } else {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(-1));
            }
            
            // The condition is chosen independently of the type: hasBit100 gives 256, hasBit80
            // 128, and neither gives -1.
            if(StatusFlags.hasBit100(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(256));
            } else if(StatusFlags.hasBit80(orderCategory)) {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(128));
            } else {
                ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(-1));
            }
        } else {
            // An order with no category is stored as type 0 with no condition.
            ValueStore.getInstance().put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(0));
            
            ValueStore.getInstance().put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(-1));
        }
        
        // Every ValueStore entry is written before OrderActionDialog is shown at the end of this
        // method.
        selectedOrder = clickedOrder;
        ValueStore.getInstance().put("ORDER_BOOK_ORDER", selectedOrder);
        
        try {
            // Integer.valueOf throws for a non-numeric account id, so such orders get an empty
            // name; a numeric id missing from stockNames yields a null lookup result rather than
            // the fallback.
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNames.get(Integer.valueOf(clickedOrder.getAccountId())));
        } catch(Exception exc) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
        }
        
        try {
            // Same pattern as the name: a non-numeric account id falls back to -1 for lot size and
            // to (byte) -1 for spread type.
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", stockLotSizes.get(Integer.valueOf(clickedOrder.getAccountId())));
        } catch(Exception exc) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
        }
        
        try {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", stockSpreadTypes.get(Integer.valueOf(clickedOrder.getAccountId())));
        } catch(Exception exc) {
            ValueStore.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
        }
        
        new OrderActionDialog(activity, this).show();
    }
    
    @Override
    public final void onSymbol(String symbol) {
        // Opens ConfirmDialog on the tab's activity for the symbol received.
        new ConfirmDialog(activity, symbol).show();
    }
}
