/*
 * Builds one TabHost holding three pages: a streaming order book, a single order detail and a
 * modify order page, each chosen by a string tag. The constructor inflates the layout and creates
 * all three pages at once, passing itself to each. Every tab selection first resets all pages
 * through refreshAllTabs, then prepares only the chosen page and finally shows it. The detail page
 * reads the selected order and stock name from ValueStore, so both entries must be stored before
 * that tag is selected.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * This class holds the order book, single order detail and modify order
 * pages as tabs of a TabHost whose tab indicators are hidden.
 */
public final class OrderTabsView implements TabHost.TabContentFactory, TabListener {
    private TabHost                     tabHost = null;
    private Activity                    activity = null;
    private LayoutInflater              inflater = null;
    private View                        rootView = null;

    private byte                        orderBookMode = -1;
    private byte                        unusedMode = -1;
    private byte                        modifyMode = -1;
    private OrderBookTab                orderDetailPage = null;
    private StreamingOrderBookTab               orderBookPage = null;
    private OrderBookPanel              modifyOrderPage = null;

    /**
     * Main Constructor
     *
     * @param activity     a reference to the calling activity
     */
    public OrderTabsView(final Activity activity) {
        this.activity = activity;
        initTabs();
    }

    /**
     * This method initializes the tabs within the view.
     */
    private void initTabs() {
        inflater = (LayoutInflater) activity.getSystemService(
                       Context.LAYOUT_INFLATER_SERVICE
                   );

        rootView = inflater.inflate(R.layout.order_tabs_layout, null);
        if (tabHost == null) {
            tabHost = (TabHost)
                rootView.findViewById(R.id.tabHostView);
        }

        // A TabHost found by id rather than supplied by a TabActivity needs setup() before any
        // addTab call, or adding a tab throws.
        tabHost.setup();

        orderBookPage = new StreamingOrderBookTab(activity, orderBookMode, this);
        tabHost.addTab(
            tabHost.newTabSpec(
                "ORDER_BOOK"
            ).setIndicator("ORDER_BOOK").setContent(orderBookPage)
        );

        modifyOrderPage = new OrderBookPanel(activity, this, modifyMode);
        modifyOrderPage.markActive();
        orderDetailPage = new OrderBookTab(activity, this);

        tabHost.addTab(
            tabHost.newTabSpec(
                "SINGLE_ORDER_DETAIL"
            ).setIndicator("SINGLE_ORDER_DETAIL").setContent(orderDetailPage)
        );

        tabHost.addTab(
            tabHost.newTabSpec(
                "MODIFY_ORDER"
            ).setIndicator("MODIFY_ORDER").setContent(modifyOrderPage)
        );

        // The loop runs after all three addTab calls, so it covers every indicator.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
        }
    }

    /**
     * Resets all three pages. The order book requests data, drops its subscription and caches,
     * then the detail values and the modify form are cleared. onTabSelected calls this before
     * every switch, so each tab is prepared starting from these reset pages.
     */
    public final void refreshAllTabs() {
        orderBookPage.requestOrderData();
        orderBookPage.unsubscribe();
        orderBookPage.clearCaches();

        StreamingOrderBookTab.runGarbageCollection();

        orderDetailPage.clearValues();
        modifyOrderPage.cancelOrder();
        modifyOrderPage.unregisterListeners();
        modifyOrderPage.cancelOrder();
        modifyOrderPage.clearForm();
    }

    @Override
    public final void onTabSelected(final String tag) {
        // refreshAllTabs has just unsubscribed the order book, so the ORDER_BOOK branch below has
        // to subscribe it again.
        refreshAllTabs();

        if ("MODIFY_ORDER".equals(tag)) {
            modifyOrderPage.registerListeners();
            modifyOrderPage.loadFromCache();
            modifyOrderPage.refreshView();
            modifyOrderPage.deleteOrder();
        } else if ("ORDER_BOOK".equals(tag)) {
            orderBookPage.subscribe();
            orderBookPage.reloadOrders();
        } else if ("SINGLE_ORDER_DETAIL".equals(tag)) {
            // The cast throws ClassCastException if ORDER_BOOK_ORDER holds another type, and
            // getCurrency throws if the entry is null.
            final String stockCode = ((TradeOrderResponse)
                ValueStore.getInstance().get(
                    "ORDER_BOOK_ORDER"
                )
            ).getCurrency();

            final String stockName = (String)
                ValueStore.getInstance().get("ORDER_BOOK_STOCK_NAME");

            orderDetailPage.setAccountNo(stockName);
            orderDetailPage.setOrderId(stockCode);
            orderDetailPage.updateValues();
        }

        // The switch happens last, after the chosen page is loaded; a tag matching no branch still
        // resets every page first.
        tabHost.setCurrentTabByTag(tag);
    }

    /**
     * Passes a language change to all three pages; the detail page takes no language value and
     * only reloads its labels.
     */
    public final void updateTabs(final short language) {
        orderDetailPage.setLabels();
        orderBookPage.refreshLabels(language);
        modifyOrderPage.applyLanguage(language);
    }

    @Override
    public final View createTabContent(final String text) {
        return rootView;
    }
}
