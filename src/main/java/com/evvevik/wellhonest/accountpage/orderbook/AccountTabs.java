/*
 * Builds a tab host with three hidden-indicator tabs (order book, single-order detail and order
 * modify) and switches between them by tag. The constructor inflates the layout and creates all
 * three tab objects once. Every later switch goes through onTabSelected. It first resets all tabs
 * through refreshAll and then reloads only the chosen one. The detail tab reads its data from the
 * shared ValueStore entries ORDER_BOOK_ORDER and ORDER_BOOK_STOCK_NAME, so those must be stored
 * before that tag is selected.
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

public final class AccountTabs
  implements TabHost.TabContentFactory, TabListener
{
  private TabHost tabHost = null;

  private Activity activity = null;

  private LayoutInflater inflater = null;

  private View view = null;

  /**
   * Still -1 when handed to the snapshot tab, because setupTabs runs from the constructor before
   * anything can assign it; the same holds for modifyType.
   */
  private byte orderBookType = -1;

  private byte modifyType = -1;
  private OrderBookTab detailTab = null;
  private SnapshotOrderBookTab orderBookTab = null;
  private OrderEntryPanel modifyTab = null;

  public AccountTabs(Activity activity)
  {
    this.activity = activity;
    setupTabs();
  }

  private void setupTabs() {
    this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.view = this.inflater.inflate(R.layout.order_book_tabs, null);
    if (this.tabHost == null) {
      this.tabHost = ((TabHost)this.view.findViewById(R.id.tabHost));
    }
    // A TabHost obtained through findViewById must have setup() called before any addTab call.
    this.tabHost.setup();

    this.orderBookTab = new SnapshotOrderBookTab(this.activity, this.orderBookType, this);

    // Added first, so ORDER_BOOK is the tab shown when the host appears.
    this.tabHost.addTab(this.tabHost.newTabSpec("ORDER_BOOK").setIndicator("ORDER_BOOK").setContent(this.orderBookTab));

    this.modifyTab = new OrderEntryPanel(this.activity, this, this.modifyType);

    this.modifyTab.markReady();

    this.detailTab = new OrderBookTab(this.activity, this);
    this.tabHost.addTab(this.tabHost.newTabSpec("SINGLE_ORDER_DETAIL").setIndicator("SINGLE_ORDER_DETAIL").setContent(this.detailTab));
    this.tabHost.addTab(this.tabHost.newTabSpec("MODIFY_ORDER").setIndicator("MODIFY_ORDER").setContent(this.modifyTab));
    // Hide the tab indicators; tabs are switched by tag only.
    for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
      this.tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
    }
  }
  /**
   * Resets every tab, not just the visible one: listeners are unregistered before any data is
   * cleared, so no update lands in a tab that is being emptied.
   */
  public final void refreshAll() {
    this.orderBookTab.unregisterListeners();
    this.modifyTab.unregisterListeners();
    this.detailTab.clearValues();
    this.orderBookTab.clearCaches();
    this.orderBookTab.resetAdapter();
    this.modifyTab.resetFields();
  }

  @Override
  public final void onTabSelected(String tag) {
    // Clearing everything first means the tab being left stops receiving updates before the new
    // tab registers its listeners.
    refreshAll();
    if ("MODIFY_ORDER".equals(tag)) {
      this.modifyTab.registerListeners();
      this.modifyTab.reloadFromCache();
      this.modifyTab.fillFromOrder();
      this.modifyTab.requestPriceQuery();
    }
    else if ("ORDER_BOOK".equals(tag)) {
      this.orderBookTab.registerListeners();
      this.orderBookTab.loadOrders();
    }
    else if ("SINGLE_ORDER_DETAIL".equals(tag)) {
      // Requires ORDER_BOOK_ORDER to hold a TradeOrderResponse, or the cast fails.
      String currency = ((TradeOrderResponse)ValueStore.getInstance().get("ORDER_BOOK_ORDER")).getCurrency();

      String stockName = (String)ValueStore.getInstance().get("ORDER_BOOK_STOCK_NAME");
      this.detailTab.setAccountNo(stockName);
      this.detailTab.setOrderId(currency);
      this.detailTab.updateValues();
    }
    // The visible tab changes only after the chosen tab has been reloaded.
    this.tabHost.setCurrentTabByTag(tag);
  }

  /**
   * The snapshot and modify tabs receive the same short code, while the detail tab only re-applies
   * its labels.
   */
  public final void onPriceUpdate(short code)
  {
    this.detailTab.setLabels();
    this.orderBookTab.applyMarket(code);
    this.modifyTab.setLanguage(code);
  }

  /**
   * Returns the one inflated view for any tag.
   */
  @Override
  public final View createTabContent(String tag) {
    return this.view;
  }
}
