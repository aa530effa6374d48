/*
 * Builds and maintains a table of account positions shown as tab content. Position pushes arrive
 * through listener callbacks, are posted to a Handler and appended by addOrder. When a position's
 * index equals its count, requestQuotes asks for quotes in groups of five, and reference-data
 * replies feed updateSymbols, which stores names, rebuilds every row and fills in pending
 * quantities. Later price and margin pushes find their row through rowIndexByOrderId, whose values
 * index both orders and the table's children, so the two must be built in the same order. reset
 * and clearData cancel per-code requests before wiping the maps, because cancelSubscriptions reads
 * the map's keys.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.dispatch.callbacks.CashListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.LedgerListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.MarginRatioResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.OrderStatusListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.exception.RequestException;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.PriceUpdate;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderTabPanel
  implements View.OnClickListener, TabHost.TabContentFactory, CashListener, HoldingListener, LedgerListener, RiskListener, SnapshotListener, PriceListener, TickListener, OrderStatusListener
{
  /**
   * Runs listener callbacks as posted Runnables. The no-argument Handler constructor binds it to
   * the Looper of the thread that built the panel.
   */
  private Handler eventHandler = null;
  /**
   * Sent with every quote and refresh request. It starts at 2 and is replaced by setDisplayMode.
   */
  private byte displayMode = 2;
  /**
   * Positions in arrival order. After rebuildRows, an index here is also the row's index among the
   * table's children.
   */
  private ArrayList<AccountPositionResponse> orders = null;
  /**
   * Maps the decimal string of a numeric symbol to its index in orders. cancelSubscriptions and
   * updateBalances iterate its keys, so clearing it first would skip their requests and rows.
   */
  private ConcurrentHashMap<String, Integer> rowIndexByOrderId = null;
  /**
   * Lot size per stock code, filled by onOrderStatusChange.
   */
  private ConcurrentHashMap<Integer, Integer> quantityById = null;
  /**
   * Latest bid per stock code from onTickUpdate; askPrices holds the matching ask.
   */
  private ConcurrentHashMap<Integer, Float> bidPrices = null;
  private ConcurrentHashMap<Integer, Float> askPrices = null;
  /**
   * Last trade price per stock code from onPriceUpdate. onClick copies it into the trade hand-off
   * array, or -1 if no price has arrived yet.
   */
  private ConcurrentHashMap<Integer, Float> lastPrices = null;
  /**
   * Stock names from reference-data replies, read by rebuildRows.
   */
  private ConcurrentHashMap<Integer, String> symbolNames = null;
  /**
   * Spread type per stock code from onOrderStatusChange, passed on by onClick.
   */
  private ConcurrentHashMap<Integer, Byte> typeFlags = null;
  /**
   * Codes gathered by requestQuotes; emptied only in clearData.
   */
  private ArrayList<Integer> orderIds = null;
  /**
   * Pending quantity per stock code, rebuilt from scratch by each updateBalances call.
   */
  private ConcurrentHashMap<Integer, Long> balances = null;
  /**
   * Key for every listener registration and request; it stays -1 until the constructor sets it.
   */
  private byte accountId = -1;
  private Button infoButton = null;
  private ImageButton refreshButton = null;
  /**
   * Package-visible because ShowLoadingTask opens the progress dialog on this activity.
   */
  Activity activity = null;
  private LayoutInflater inflater = null;
  private View rootView = null;
  private TableLayout table = null;
  /**
   * Posts the tasks that show and dismiss the loading dialog.
   */
  private Handler refreshHandler = null;
  private ImageView streamerButton = null;
  private TabHeader tabHost;

  /**
   * Inflates the panel layout once and sends clicks on the info, refresh and streamer controls to
   * onClick. Listener registration is a separate step, done by registerListeners.
   */
  public OrderTabPanel(Activity paramActivity, TabHeader paramTabHeader, byte paramByte)
  {
    this.activity = paramActivity;
    this.tabHost = paramTabHeader;
    this.accountId = paramByte;
    this.orderIds = new ArrayList();
    this.rowIndexByOrderId = new ConcurrentHashMap();
    this.quantityById = new ConcurrentHashMap();
    this.bidPrices = new ConcurrentHashMap();
    this.askPrices = new ConcurrentHashMap();
    this.lastPrices = new ConcurrentHashMap();
    this.symbolNames = new ConcurrentHashMap();
    this.typeFlags = new ConcurrentHashMap();
    this.orders = new ArrayList();
    this.balances = new ConcurrentHashMap();
    this.refreshHandler = new Handler();
    this.eventHandler = new Handler();
    this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.rootView = this.inflater.inflate(R.layout.account_position_panel, null);
    if (this.infoButton == null) {
      this.infoButton = ((Button)this.rootView.findViewById(R.id.infoButton));
      this.infoButton.setOnClickListener(this);
    }
    if (this.refreshButton == null) {
      this.refreshButton = ((ImageButton)this.rootView.findViewById(R.id.refreshButton));
      this.refreshButton.setOnClickListener(this);
    }
    this.table = ((TableLayout)this.rootView.findViewById(R.id.positionTable));
    this.streamerButton = ((ImageView)this.rootView.findViewById(R.id.streamerButton));
    this.streamerButton.setOnClickListener(this);
  }

  /**
   * Appends a position and maps its symbol to its list index. The symbol goes through
   * Integer.valueOf, so "0700" is stored under the key "700" with index size-1. A symbol that
   * isn't an integer is removed again, which keeps orders and the map aligned.
   */
  synchronized void addOrder(AccountPositionResponse paramAccountPositionResponse)
  {
    this.orders.add(paramAccountPositionResponse);
    int i = this.orders.size();
    try
    {
      this.rowIndexByOrderId.put(String.valueOf(Integer.valueOf(paramAccountPositionResponse.getSymbol())), Integer.valueOf(i - 1));
    }
    catch (NumberFormatException localNumberFormatException)
    {
      this.orders.remove(paramAccountPositionResponse);
    }
    // Quotes go out when the position whose index equals its count arrives, not for the positions
    // before it.
    if (paramAccountPositionResponse.getPositionIndex() == paramAccountPositionResponse.getPositionCount()) {
      requestQuotes();
    }
  }

  /**
   * Clears the table and adds one striped row per position, in orders order. This keeps child
   * indexes equal to the values in rowIndexByOrderId. Price, margin and pending quantity are
   * filled in later by the update methods.
   */
  private synchronized void rebuildRows()
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    // The screen width is read so each row's content spans the full display.
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    clearTable();
    int i = 0;
    if ((this.orders != null) && (this.orders.size() > 0))
    {
      Iterator localIterator = this.orders.iterator();
      while (localIterator.hasNext())
      {
        AccountPositionResponse localAccountPositionResponse = (AccountPositionResponse)localIterator.next();
        TableRow localTableRow1 = new TableRow(this.activity);
        localTableRow1.setOnClickListener(this);
        // With keep-alive set, rows are 50dp instead of 70dp because the detail row is hidden
        // further down.
        if (SessionState.getInstance().isKeepAlive()) {
          localTableRow1.setMinimumHeight(CommonUtils.dpToPx(this.activity, 50.0F));
        } else {
          localTableRow1.setMinimumHeight(CommonUtils.dpToPx(this.activity, 70.0F));
        }
        // Stripes alternate by position. updateRowPrice re-applies the same two colours by row
        // parity when it flashes a row.
        if (i % 2 == 0) {
          localTableRow1.setBackgroundColor(Color.parseColor("#334053"));
        } else {
          localTableRow1.setBackgroundColor(Color.parseColor("#161E2D"));
        }
        i++;
        View localView = this.inflater.inflate(R.layout.account_position_row, null);
        TableRow.LayoutParams localLayoutParams1 = new TableRow.LayoutParams(localDisplayMetrics.widthPixels, -2);
        TableRow localTableRow2 = (TableRow)localView.findViewById(R.id.rowContent);
        localTableRow2.setLayoutParams(localLayoutParams1);
        // A numeric symbol is shown through formatInt(1, n); any other symbol is shown as
        // received.
        if (CommonUtils.isNumeric(localAccountPositionResponse.getSymbol()))
        {
          TextView localTextView3 = (TextView)localView.findViewById(R.id.stockCodeText);
          NumberFormatter localNumberFormatter3 = NumberFormatter.getInstance();
          int n = Integer.valueOf(localAccountPositionResponse.getSymbol()).intValue();
          localTextView3.setText(localNumberFormatter3.formatInt(1, n));
        }
        else
        {
          ((TextView)localView.findViewById(R.id.stockCodeText)).setText(localAccountPositionResponse.getSymbol());
        }
        // A symbol that doesn't parse throws here, and the name is set to an empty string.
        try
        {
          int k = Integer.valueOf(localAccountPositionResponse.getSymbol()).intValue();
          ((TextView)localView.findViewById(R.id.stockNameText)).setText(this.symbolNames.get(Integer.valueOf(k)));
        }
        catch (Exception localException2)
        {
          ((TextView)localView.findViewById(R.id.stockNameText)).setText("");
        }
        TextView localTextView1 = (TextView)localView.findViewById(R.id.quantityText);
        NumberFormatter localNumberFormatter1 = NumberFormatter.getInstance();
        localTextView1.setText(localNumberFormatter1.formatBoxedLong(Long.valueOf(localAccountPositionResponse.getQuantity())));
        if (SessionState.getInstance().isKeepAlive()) {
          ((TableRow)localView.findViewById(R.id.detailRow)).setVisibility(View.GONE);
        }
        localTableRow1.addView(localView);
        this.table.addView(localTableRow1);
      }
    }
    // This rebuilds nothing; it only schedules dismissal of the loading dialog.
    refreshRows();
  }

  /**
   * Appends every position's symbol code to orderIds, then requests quotes for them with the
   * account and display mode. A RequestException is ignored, and in the batched path the remaining
   * batches are still sent.
   */
  private synchronized void requestQuotes()
  {
    for (Iterator localIterator = this.orders.iterator(); localIterator.hasNext(); ) {
      this.orderIds.add(Integer.valueOf(((AccountPositionResponse)localIterator.next()).getSymbol()));
    }
    int i = this.orderIds.size();
    // More than five codes are requested in batches of five
    if (i > 5)
    {
      // Ceiling division: 12 codes give 12/5 = 2, plus 1 for the remainder, so 3 batches of 5, 5
      // and 2.
      int k = i / 5 + (i % 5 > 0 ? 1 : 0);
      for (int m = 0; m < k; m++)
      {
        ArrayList<Integer> localArrayList = new ArrayList();
        // The second bound stops the last batch at the end of the list.
        for (int i1 = 0; (i1 < 5) && (m * 5 + i1 < i); i1++) {
          localArrayList.add(Integer.valueOf(this.orderIds.get(m * 5 + i1).intValue()));
        }
        try
        {
          RequestSender localRequestSender3 = RequestSender.getInstance();
          byte b3 = this.accountId;
          byte b4 = this.displayMode;
          localRequestSender3.requestBatch(b3, localArrayList, b4);
        }
        catch (RequestException localRequestException3) {}
      }
      return;
    }
    try
    {
      RequestSender localRequestSender1 = RequestSender.getInstance();
      byte b1 = this.accountId;
      ArrayList<Integer> localArrayList1 = this.orderIds;
      byte b2 = this.displayMode;
      localRequestSender1.requestBatch(b1, localArrayList1, b2);
    }
    catch (RequestException localRequestException1) {}
  }

  /**
   * Only posts DismissLoadingTask to close the shared progress dialog; no row is redrawn.
   */
  final void refreshRows()
  {
    this.refreshHandler.post(new DismissLoadingTask(this));
  }

  /**
   * Subscribes this panel under accountId to four EventBus streams and four EventDispatcher
   * streams. unregisterListeners removes them by the same key.
   */
  public final void registerListeners()
  {
    EventBus.getInstance().addSnapshotListener(this.accountId, (SnapshotListener)this);
    EventBus.getInstance().addPriceListener(this.accountId, (PriceListener)this);
    EventBus.getInstance().addTickListener(this.accountId, (TickListener)this);
    EventBus.getInstance().addOrderStatusListener(this.accountId, (OrderStatusListener)this);
    EventDispatcher.getInstance().addBalanceListener(this.accountId, (CashListener)this);
    EventDispatcher.getInstance().addLogoutListener(this.accountId, (LedgerListener)this);
    EventDispatcher.getInstance().addQuoteListener(this.accountId, (HoldingListener)this);
    EventDispatcher.getInstance().addReconnectListener(this.accountId, (RiskListener)this);
  }

  /**
   * Position pushes are handed to the event handler, so addOrder and the quote requests it may
   * start run on the handler's thread.
   */
  @Override
  public final void onUpdate(AccountPositionResponse paramAccountPositionResponse)
  {
    this.eventHandler.post(new StreamingPositionAddTask(this, paramAccountPositionResponse));
  }

  /**
   * Only mapped code 3204 with error code 130 is acted on, and then only to dismiss the loading
   * dialog; other errors are dropped.
   */
  @Override
  public final void onUpdate(SsmErrorResponse paramSsmErrorResponse)
  {
    int i = paramSsmErrorResponse.getMappedCode();
    if ((i == 3204) && (paramSsmErrorResponse.getErrorCode() == 130)) {
      this.eventHandler.post(new ReloadRowsEventTask(this));
    }
  }

  /**
   * Margin-ratio pushes are applied on the handler thread by updatePercent.
   */
  @Override
  public final void onUpdate(MarginRatioResponse paramMarginRatioResponse)
  {
    this.eventHandler.post(new PercentUpdateTask(this, paramMarginRatioResponse));
  }

  /**
   * Same 3204/130 check as the SsmErrorResponse variant, but the first code comes from
   * lookupErrorCode.
   */
  @Override
  public final void onUpdate(ErrorResponse2 paramErrorResponse2)
  {
    int i = paramErrorResponse2.lookupErrorCode();
    if ((i == 3204) && (paramErrorResponse2.getErrorCode() == 130)) {
      this.eventHandler.post(new ReloadRowsTask(this));
    }
  }

  /**
   * Reference data is processed on the handler thread, where updateSymbols also rebuilds the
   * table.
   */
  @Override
  public final void onSnapshotUpdate(ReferenceDataResponse paramReferenceDataResponse)
  {
    this.eventHandler.post(new SymbolsUpdateTask(this, paramReferenceDataResponse));
  }

  /**
   * When keep-alive is off, each quote also triggers sendLoginRequest for its code. The row is
   * redrawn later on the handler, but the price goes into lastPrices at once on the calling
   * thread, for onClick to use.
   */
  @Override
  public final void onPriceUpdate(BasicQuoteResponse paramBasicQuoteResponse)
  {
    if (!SessionState.getInstance().isKeepAlive())
    {
      MessageSender localMessageSender = MessageSender.getInstance();
      localMessageSender.sendLoginRequest(paramBasicQuoteResponse.getStockCode());
    }
    this.eventHandler.post(new TradeUpdateTask(this, paramBasicQuoteResponse));
    ConcurrentHashMap localConcurrentHashMap = this.lastPrices;
    Integer localInteger = Integer.valueOf(paramBasicQuoteResponse.getStockCode());
    Float localFloat = Float.valueOf(paramBasicQuoteResponse.getPrice());
    localConcurrentHashMap.put(localInteger, localFloat);
  }

  @Override
  public final void onTickUpdate(ChartResponse paramChartResponse)
  {
    // The push carries both sides: the bid goes to bidPrices, the ask to askPrices.
    {
      Integer localInteger2 = Integer.valueOf(paramChartResponse.getStockCode());
      Float localFloat2 = Float.valueOf(paramChartResponse.getBid());
      this.bidPrices.put(localInteger2, localFloat2);
    }
    Integer localInteger1 = Integer.valueOf(paramChartResponse.getStockCode());
    Float localFloat1 = Float.valueOf(paramChartResponse.getAsk());
    this.askPrices.put(localInteger1, localFloat1);
  }

  /**
   * Records lot size and spread type per code. The spread type later goes into the trade hand-off
   * in onClick.
   */
  @Override
  public final void onOrderStatusChange(PriceUpdate paramPriceUpdate)
  {
    Integer localInteger1 = Integer.valueOf(paramPriceUpdate.getStockCode());
    Integer localInteger2 = Integer.valueOf(paramPriceUpdate.getLotSize());
    this.quantityById.put(localInteger1, localInteger2);
    ConcurrentHashMap localConcurrentHashMap = this.typeFlags;
    Integer localInteger3 = Integer.valueOf(paramPriceUpdate.getStockCode());
    Byte localByte = Byte.valueOf(paramPriceUpdate.getSpreadType());
    localConcurrentHashMap.put(localInteger3, localByte);
  }

  /**
   * Maps the short to a byte through LanguageCodes and keeps it, so only requests sent after this
   * call use the new mode. The title is reloaded from resources.
   */
  public final void setDisplayMode(short paramShort)
  {
    this.displayMode = LanguageCodes.getLanguageType(paramShort);
    TextView localTextView = (TextView)this.rootView.findViewById(R.id.titleText);
    localTextView.setText(this.activity.getText(R.string.positionTitle));
  }

  /**
   * Removes the eight subscriptions made by registerListeners, passing only accountId.
   */
  public final void unregisterListeners()
  {
    EventBus.getInstance().removeSnapshotListener(this.accountId);
    EventBus.getInstance().removePriceListener(this.accountId);
    EventBus.getInstance().removeTickListener(this.accountId);
    EventBus.getInstance().removeOrderStatusListener(this.accountId);
    EventDispatcher.getInstance().removeBalanceListener(this.accountId);
    EventDispatcher.getInstance().removeLogoutListener(this.accountId);
    EventDispatcher.getInstance().removeQuoteListener(this.accountId);
    EventDispatcher.getInstance().removeReconnectListener(this.accountId);
  }

  /**
   * Returns the same inflated view for any tab tag.
   */
  @Override
  public final View createTabContent(String paramString)
  {
    return this.rootView;
  }

  /**
   * Dispatches on the clicked view: the info button, the refresh button, a table row or the
   * streamer button.
   */
  @Override
  public final void onClick(View paramView)
  {
    if (paramView.equals(this.infoButton))
    {
      ActivityLauncher.getInstance();
      ActivityLauncher.getDialog().show();
      return;
    }
    if (paramView.equals(this.refreshButton))
    {
      // The loading dialog is posted first; reset then clears the data and the table and sends a
      // timeout request.
      this.refreshHandler.post(new ShowLoadingTask(this));
      reset();
      return;
    }
    // Rows are added straight to the table, so a row's parent is the table itself.
    if (paramView.getParent().equals(this.table))
    {
      TextView localTextView2 = (TextView)paramView.findViewById(R.id.stockCodeText);
      Integer localInteger = Integer.valueOf(-1);
      try
      {
        // If the code text can't be parsed, the code stays -1 and the check below ignores the
        // click.
        localInteger = Integer.valueOf(localTextView2.getText().toString());
      }
      catch (Exception localException1) {}
      TextView localTextView3 = (TextView)paramView.findViewById(R.id.quantityText);
      long l = -1L;
      try
      {
        // Grouping commas are stripped before parsing. If parsing fails, the quantity stays -1,
        // which counts as zero or less.
        Long localLong = Long.valueOf(localTextView3.getText().toString().replace(",", ""));
        l = localLong.longValue();
      }
      catch (Exception localException2) {}
      if (localInteger.intValue() > 0)
      {
        float f;
        if (this.lastPrices.get(localInteger) != null) {
          f = this.lastPrices.get(localInteger);
        } else {
          f = -1.0F;
        }
        // The hand-off array holds the code, whether the quantity is zero or less, the last price
        // or -1, and the spread type or null. For code 5 with quantity 0 and no price yet, it
        // holds 5, true, -1.0, null.
        Object[] arrayOfObject = new Object[4];
        arrayOfObject[0] = localInteger;
        Boolean localBoolean = Boolean.valueOf(l <= 0L);
        arrayOfObject[1] = localBoolean;
        Float localFloat = Float.valueOf(f);
        arrayOfObject[2] = localFloat;
        Byte localByte;
        if (this.typeFlags.get(localInteger) != null) {
          localByte = Byte.valueOf(this.typeFlags.get(localInteger).byteValue());
        } else {
          localByte = null;
        }
        arrayOfObject[3] = localByte;
        ValueStore.getInstance().put("TRADE_COPY_PRICE_OBJ", arrayOfObject);
        // Clicks the tab-group child at the index ColumnSplitter returns for column 11.
        this.tabHost.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)11)).performClick();
      }
    }
    else if (paramView.equals(this.streamerButton))
    {
      // The streamer context is read from ValueStore. If none is stored, the click does nothing; a
      // failure while showing the dialog is printed.
      Context localContext = (Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
      if (localContext != null) {
        try
        {
          DisclaimerDialog localDisclaimerDialog = new DisclaimerDialog(localContext);
          localDisclaimerDialog.show();
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  /**
   * Removes every row and releases their drawables, ignoring any failure, then requests a garbage
   * collection. The data maps are left alone; clearData empties those.
   */
  public final void clearTable()
  {
    try
    {
      this.table.removeAllViews();
      ViewUtils.unbindDrawables(this.table);
    }
    catch (Exception localException) {}
    System.gc();
  }

  /**
   * Cancels per-code requests first, because cancelSubscriptions walks rowIndexByOrderId. It then
   * empties every collection except balances, which updateBalances clears on its own.
   */
  public final void clearData()
  {
    cancelSubscriptions();
    this.orders.clear();
    this.rowIndexByOrderId.clear();
    this.quantityById.clear();
    this.bidPrices.clear();
    this.askPrices.clear();
    this.symbolNames.clear();
    this.typeFlags.clear();
    this.lastPrices.clear();
    this.orderIds.clear();
  }

  /**
   * Wipes data before the table, so no key from the old rows is left when the timeout request goes
   * out.
   */
  public final void reset()
  {
    clearData();
    clearTable();
    MessageSender localMessageSender = MessageSender.getInstance();
    localMessageSender.sendTimeoutRequest();
  }

  /**
   * For each numeric key, sends requestBalance and then sendSwitch with true and with false. Each
   * call has its own try, so one failure doesn't skip the others. Afterwards one requestRefresh
   * and one requestInstruments go out for all collected codes; a failing requestRefresh skips
   * requestInstruments. An empty map sends nothing.
   */
  public final void cancelSubscriptions()
  {
    if ((this.rowIndexByOrderId != null) && (this.rowIndexByOrderId.size() > 0))
    {
      ArrayList<Integer> localArrayList = new ArrayList();
      Iterator localIterator = this.rowIndexByOrderId.keySet().iterator();
      while (localIterator.hasNext())
      {
        String newStr = (String)localIterator.next();
        if (CommonUtils.isNumeric(newStr))
        {
          try
          {
            RequestSender localRequestSender4 = RequestSender.getInstance();
            byte b4 = this.accountId;
            int i4 = Integer.valueOf(newStr).intValue();
            localRequestSender4.requestBalance(b4, i4);
          }
          catch (NumberFormatException localNumberFormatException1) {}catch (RequestException localRequestException4) {}
          try
          {
            RequestSender localRequestSender3 = RequestSender.getInstance();
            byte b3 = this.accountId;
            boolean bool2 = true;
            int j = Integer.valueOf(newStr).intValue();
            localRequestSender3.sendSwitch(b3, bool2, j);
          }
          catch (NumberFormatException localNumberFormatException2) {}catch (RequestException localRequestException3) {}
          try
          {
            RequestSender localRequestSender2 = RequestSender.getInstance();
            byte b2 = this.accountId;
            int k = Integer.valueOf(newStr).intValue();
            localRequestSender2.sendSwitch(b2, false, k);
          }
          catch (NumberFormatException localNumberFormatException3) {}catch (RequestException localRequestException2) {}
          localArrayList.add(Integer.valueOf(newStr));
        }
      }
      try
      {
        RequestSender localRequestSender1 = RequestSender.getInstance();
        byte b1 = this.accountId;
        localRequestSender1.requestRefresh(b1, localArrayList, this.displayMode);
        RequestSender localRequestSender8 = RequestSender.getInstance();
        byte b8 = this.accountId;
        localRequestSender8.requestInstruments(b8, localArrayList);
        return;
      }
      catch (RequestException localRequestException7)
      {
        return;
      }
    }
  }

  /**
   * Writes a margin ratio into the matching row as a whole percent. The ratio is scaled by 100 and
   * truncated, so 0.256 gives 25.6 and shows 25%. A code with no row is ignored. Other failures,
   * such as a mapped row not yet in the table, are printed and dropped.
   */
  synchronized void updatePercent(MarginRatioResponse paramMarginRatioResponse)
  {
    try
    {
      if (this.rowIndexByOrderId.containsKey(String.valueOf(Integer.valueOf(paramMarginRatioResponse.getStockCode()))))
      {
        int k = this.rowIndexByOrderId.get(String.valueOf(Integer.valueOf(paramMarginRatioResponse.getStockCode()))).intValue();
        TableRow localTableRow = (TableRow)this.table.getChildAt(k);
        TextView localTextView = (TextView)localTableRow.findViewById(R.id.marginRatioText);
        float f1 = paramMarginRatioResponse.getMarginRatio();
        float f2 = f1 * 100.0F;
        int m = Float.valueOf(f2).intValue();
        String str = m + "%";
        localTextView.setText(str);
        return;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * For each code in the reply, stores its name and sends four requests: a flagged batch for that
   * single code, a trade request, and the typed toggle with true and then false. A failure is
   * printed and the loop goes on. rebuildRows must run before updateBalances, because
   * updateBalances writes into the rebuilt rows.
   */
  synchronized void updateSymbols(ReferenceDataResponse paramReferenceDataResponse)
  {
    HashMap localHashMap = paramReferenceDataResponse.getNameMap();
    Iterator localIterator = localHashMap.keySet().iterator();
    ArrayList<Integer> localArrayList = new ArrayList();
    while (localIterator.hasNext())
    {
      Integer localInteger1 = (Integer)localIterator.next();
      ConcurrentHashMap localConcurrentHashMap = this.symbolNames;
      Object localObject = localHashMap.get(localInteger1);
      localConcurrentHashMap.put(localInteger1, (String)localObject);
      localArrayList.add(localInteger1);
      try
      {
        ArrayList<Integer> localArrayList1 = new ArrayList();
        localArrayList1.add(localInteger1);
        RequestSender localRequestSender4 = RequestSender.getInstance();
        byte b4 = this.accountId;
        localRequestSender4.sendFlaggedBatch(b4, localArrayList1, false, false);
      }
      catch (RequestException localRequestException4)
      {
        localRequestException4.printStackTrace();
      }
      int j = localInteger1.intValue();
      try
      {
        RequestSender localRequestSender3 = RequestSender.getInstance();
        byte b3 = this.accountId;
        int k = j;
        localRequestSender3.submitTradeRequest(b3, k);
      }
      catch (RequestException localRequestException3)
      {
        localRequestException3.printStackTrace();
      }
      try
      {
        RequestSender localRequestSender2 = RequestSender.getInstance();
        byte b2 = this.accountId;
        boolean bool2 = true;
        int m = j;
        byte b5 = 0;
        localRequestSender2.sendToggleWithType(b2, bool2, m, b5);
      }
      catch (RequestException localRequestException2)
      {
        localRequestException2.printStackTrace();
      }
      try
      {
        RequestSender localRequestSender1 = RequestSender.getInstance();
        byte b1 = this.accountId;
        boolean bool1 = false;
        int i = j;
        byte b6 = 0;
        localRequestSender1.sendToggleWithType(b1, bool1, i, b6);
      }
      catch (RequestException localRequestException1)
      {
        localRequestException1.printStackTrace();
      }
    }
    rebuildRows();
    updateBalances();
  }

  /**
   * Recomputes pending quantity per code from the order cache. It keeps only orders whose branch
   * isn't "0", whose exchange is "Part" or "Pend", and whose account id has a row. Each kept order
   * adds quantity minus total amount: orders of 1000 with 400 and 500 with 0 on code 5 give 600 +
   * 500 = 1100.
   */
  private synchronized void updateBalances()
  {
    this.balances.clear();
    for (TradeOrderResponse localTradeOrderResponse : OrderCache.getInstance().getOrders())
    {
      if ((!localTradeOrderResponse.getBranch().equalsIgnoreCase("0")) && (("Part".equals(localTradeOrderResponse.getExchange())) || ("Pend".equals(localTradeOrderResponse.getExchange()))) && (this.rowIndexByOrderId.containsKey(String.valueOf(Integer.valueOf(localTradeOrderResponse.getAccountId())))))
      {
        long l3;
        if (this.balances.containsKey(Integer.valueOf(localTradeOrderResponse.getAccountId()))) {
          l3 = this.balances.get(Integer.valueOf(localTradeOrderResponse.getAccountId())).longValue() + (localTradeOrderResponse.getQuantity() - localTradeOrderResponse.getTotalAmount());
        } else {
          l3 = localTradeOrderResponse.getQuantity() - localTradeOrderResponse.getTotalAmount() + 0L;
        }
        this.balances.put(Integer.valueOf(localTradeOrderResponse.getAccountId()), Long.valueOf(l3));
      }
    }
    // Every mapped code gets a value, so codes with no kept order show 0 rather than keeping the
    // old text.
    Iterator localIterator2 = this.rowIndexByOrderId.keySet().iterator();
    while (localIterator2.hasNext())
    {
      String str = (String)localIterator2.next();
      // The mapped index points at the row rebuildRows created for that position.
      TableRow localTableRow = (TableRow)this.table.getChildAt(this.rowIndexByOrderId.get(str).intValue());
      if (!this.balances.containsKey(Integer.valueOf(str))) {
        this.balances.put(Integer.valueOf(str), Long.valueOf(0L));
      }
      TextView localTextView = (TextView)localTableRow.findViewById(R.id.pendingQuantityText);
      NumberFormatter localNumberFormatter1 = NumberFormatter.getInstance();
      Long localLong = this.balances.get(Integer.valueOf(str));
      localTextView.setText(localNumberFormatter1.formatBoxedLong(localLong));
    }
  }

  /**
   * Shows a pushed price and the market value derived from it in the code's row. Nothing happens
   * when the map is empty, the code has no row, the price is negative or the row isn't in the
   * table yet.
   */
  final synchronized void updateRowPrice(int paramInt, float paramFloat, boolean paramBoolean)
  {
    if ((this.rowIndexByOrderId != null) && (this.rowIndexByOrderId.size() > 0))
    {
      Integer localInteger = this.rowIndexByOrderId.get(String.valueOf(paramInt));
      if ((localInteger != null) && (paramFloat >= 0.0F) && (this.table.getChildAt(localInteger.intValue()) != null))
      {
        TextView localTextView1 = (TextView)this.table.getChildAt(localInteger.intValue()).findViewById(R.id.priceText);
        // Flash the row background when the shown price changes
        if (paramBoolean)
        {
          // If the current text isn't a plain float, this stays -1, so any non-negative price
          // counts as a change.
          float f1 = -1.0F;
          try
          {
            f1 = Float.valueOf(localTextView1.getText().toString()).floatValue();
          }
          catch (Exception localException) {}
          if (paramFloat != f1) {
            // Uses the same colour as the row's stripe from rebuildRows, chosen by row parity.
            if (localInteger.intValue() % 2 == 0)
            {
              DrawableCache localDrawableCache2 = DrawableCache.getInstance();
              View localView2 = this.table.getChildAt(localInteger.intValue());
              int k = Color.parseColor("#334053");
              localDrawableCache2.applyBackground(localView2, k);
            }
            else
            {
              DrawableCache localDrawableCache1 = DrawableCache.getInstance();
              View localView1 = this.table.getChildAt(localInteger.intValue());
              int j = Color.parseColor("#161E2D");
              localDrawableCache1.applyBackground(localView1, j);
            }
          }
        }
        NumberFormatter localNumberFormatter1 = NumberFormatter.getInstance();
        String str1 = localNumberFormatter1.formatFloat(2, paramFloat);
        localTextView1.setText(str1);
        // The row index is also the index into orders, because rows are built in orders order.
        AccountPositionResponse localAccountPositionResponse = this.orders.get(localInteger.intValue());
        // Market value is the price rounded HALF_UP to 3 places, times the quantity, rescaled to 3
        // places. A price of 12.3456 becomes 12.346, and with quantity 200 gives 2469.200.
        BigDecimal localBigDecimal = new BigDecimal(paramFloat).setScale(3, RoundingMode.HALF_UP);
        BigDecimal localBigDecimal2 = localBigDecimal.multiply(new BigDecimal(localAccountPositionResponse.getQuantity())).setScale(3, RoundingMode.HALF_UP);
        TextView localTextView2 = (TextView)this.table.getChildAt(localInteger.intValue()).findViewById(R.id.marketValueText);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // On displays 480 px wide or narrower, the value text is set to 10 in unit 2, which is
        // scaled pixels.
        if (localDisplayMetrics.widthPixels <= 480) {
          localTextView2.setTextSize(2, 10.0F);
        }
        NumberFormatter localNumberFormatter4 = NumberFormatter.getInstance();
        String str3 = localNumberFormatter4.formatDecimal(localBigDecimal2);
        localTextView2.setText(str3);
      }
    }
  }
}
