package com.evvevik.gui.streamer.quote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteDetailListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.model.Instrument;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.DetailQuoteResponse;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.api.quote.response.QuoteUpdateResponse;
import com.evvevik.api.quote.response.StockDetailResponse;
import com.evvevik.api.quote.response.StockNameResponse;
import com.evvevik.exception.RequestException;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.streamer.quote.chart.ChartLoader;
import com.evvevik.gui.streamer.quote.chart.ThumbnailChartLoader;
import com.evvevik.gui.streamer.quote.gesture.TabSwipeListener;
import com.evvevik.gui.streamer.quote.handler.ChartHandler;
import com.evvevik.gui.streamer.quote.handler.QuoteDataHandler;
import com.evvevik.gui.streamer.quote.handler.QuoteHandler;
import com.evvevik.gui.streamer.quote.list.QuoteListAdapter;
import com.evvevik.gui.streamer.quote.portfolio.PortfolioManager;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.j.service.RequestLauncher;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.ReferenceData;
import com.evvevik.request2.RequestSender;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Streaming quote page (101). A stock code is looked up on the streaming server: its name, basic
 * quote, bid/ask, broker queue and trades arrive through EventBus and are applied on the UI thread
 * by the helpers of this package. Three tabs (transaction log, basic quote, news) switch by swipe;
 * the chart tab images come from ChartImageLoader, ChartLoader and two ThumbnailChartLoaders. The
 * stock can be added to the default portfolio.
 */
public class StreamingQuotePageActivity extends MTActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ResultCallback, CloseListener, PriceListener, TickListener,
        QuoteListener, QuoteDetailListener, BitmapListener, WatchlistListener
{
    /** Rows the transaction log keeps on its page. */
    private static final int PAGE_ROWS = 20;

    /** The loading dialog of the current search; shared with the helpers. */
    static ProgressDialog progressDialog = null;

    /** The page on screen, for the static helpers that take no page. */
    private static StreamingQuotePageActivity current = null;

    // Quote state: the main stock (mainHandler) and the related stock (stockCode), -1 for none.
    int mainHandler = -1;
    int stockCode = -1;
    BasicQuoteResponse basicQuote = null;
    BasicQuoteResponse relatedBasicQuote = null;
    QuoteSnapshotResponse stockQuoteSnapshot = null;
    QuoteSnapshotResponse relatedStockQuote = null;
    DetailQuoteResponse detailResponse = null;
    DetailQuoteResponse fallbackDetailResponse = null;
    ChartResponse bidAskResponse = null;
    HashMap<Integer, Instrument> securityMap = null;
    boolean noStockFlag = false;
    DisclaimerDialog disclaimerDialog = null;

    // Views the helpers use.
    EditText LoginPageState;
    Button searchButton;
    Button actionButton;
    TextView statusTextView;
    TabHost mainTabHost;
    ImageView backgroundImageView;
    ImageView primaryBackgroundView;
    ImageView secondaryBackgroundView;

    private RadioGroup quoteTypeRadios;
    private View basicQuotePanel;
    private View relatedPanel;
    private TextView lastView;
    private TextView changeView;
    private TextView volumeView;
    private TextView turnoverView;
    private TextView previousCloseView;
    private TextView openView;
    private TextView highView;
    private TextView lowView;
    private TextView bidView;
    private TextView askView;
    private TextView lotSizeView;
    private TextView lastTradeView;
    private TextView relatedNameView;
    private TextView relatedLastView;
    private TextView relatedChangeView;
    private LinearLayout bidBrokerList;
    private LinearLayout askBrokerList;
    private TableLayout transactionTable;
    ImageView chartImageView;
    private WebView newsWebView;

    private int transactionRows = 0;
    private TabSwipeListener swipeListener;
    private GestureDetector gestureDetector;
    private TabHeader parentTab;
    private Handler uiHandler;
    private byte sessionId = (byte) -1;
    private ChartLoader chartLoader;
    private ThumbnailChartLoader primaryThumbnail;
    private ThumbnailChartLoader secondaryThumbnail;
    private boolean finishRequested = false;

    public StreamingQuotePageActivity()
    {
        super((short) 101);
    }

    // ===========================================================
    // Statics the helpers call
    // ===========================================================

    /** Asks again for the quotes of the stock on screen. */
    static void refreshActivity(StreamingQuotePageActivity activity)
    {
        if (activity.mainHandler > 0)
        {
            activity.subscribe(activity.mainHandler);
        }
    }

    static void applyBackground(BitmapDrawable drawable, ImageView view)
    {
        if (drawable != null && view != null)
        {
            view.setImageDrawable(drawable);
        }
    }

    /** Change and % change of the main stock against its previous close. */
    static void refreshStockSummary(StreamingQuotePageActivity activity)
    {
        float last = activity.basicQuote != null ? activity.basicQuote.getPrice() : -1f;
        float close = activity.previousClose();
        if (last < 0 || close <= 0)
        {
            activity.changeView.setText("");
            return;
        }
        float change = last - close;
        activity.changeView.setText((change > 0 ? "+" : "") + NumberFormatter.formatFloat(3, change) + " ("
                + (change > 0 ? "+" : "") + NumberFormatter.formatFloat(4, change * 100f / close) + "%)");
        activity.changeView.setTextColor(colorOf(change));
    }

    /**
     * Fills the quote panel: basic (last, volume, turnover), detail (lot size), reset (all empty),
     * snapshot (previous close, open, high, low).
     */
    static void updateQuoteViews(StreamingQuotePageActivity activity, boolean basic, boolean detail, boolean reset, boolean snapshot)
    {
        if (reset)
        {
            activity.clearAllFields();
            return;
        }
        if (basic && activity.basicQuote != null)
        {
            BasicQuoteResponse quote = activity.basicQuote;
            activity.lastView.setText(quote.getPrice() < 0 ? "-" : NumberFormatter.formatFloat(3, quote.getPrice()));
            activity.volumeView.setText(quote.getVolume() < 0 ? "-" : NumberFormatter.formatLargeNumber(quote.getVolume()));
            activity.turnoverView.setText(NumberFormatter.formatLargeNumber(quote.getTurnover()));
            activity.previousCloseView.setText(NumberFormatter.formatFloat(3, activity.previousClose()));
        }
        if (detail)
        {
            refreshStockData(activity, activity.mainHandler);
        }
        if (snapshot && activity.stockQuoteSnapshot != null)
        {
            QuoteSnapshotResponse quote = activity.stockQuoteSnapshot;
            activity.previousCloseView.setText(NumberFormatter.formatFloat(3, quote.getPreviousClose()));
            activity.openView.setText(NumberFormatter.formatFloat(3, quote.getOpen()));
            activity.highView.setText(NumberFormatter.formatFloat(3, quote.getHigh()));
            activity.lowView.setText(NumberFormatter.formatFloat(3, quote.getLow()));
        }
        if ((basic || detail || snapshot) && !activity.noStockFlag)
        {
            activity.basicQuotePanel.setVisibility(View.VISIBLE);
        }
    }

    /** Colours and bid/ask: basic colours the last price, reset clears, chart shows bid and ask. */
    static void updateQuoteLabels(StreamingQuotePageActivity activity, boolean basic, boolean reset, boolean chart)
    {
        if (reset)
        {
            activity.clearQuoteLabels();
        }
        if (basic && activity.basicQuote != null && activity.previousClose() > 0 && activity.basicQuote.getPrice() >= 0)
        {
            activity.lastView.setTextColor(colorOf(activity.basicQuote.getPrice() - activity.previousClose()));
        }
        if (chart && activity.bidAskResponse != null)
        {
            activity.bidView.setText(NumberFormatter.formatFloat(3, activity.bidAskResponse.getBid()));
            activity.askView.setText(NumberFormatter.formatFloat(3, activity.bidAskResponse.getAsk()));
        }
    }

    static void updateRelatedQuote(StreamingQuotePageActivity activity)
    {
        if (activity.stockCode <= 0)
        {
            return;
        }
        activity.relatedPanel.setVisibility(View.VISIBLE);
        activity.updateStockName(activity.stockCode);
        if (activity.relatedBasicQuote != null && activity.relatedBasicQuote.getPrice() >= 0)
        {
            float last = activity.relatedBasicQuote.getPrice();
            activity.relatedLastView.setText(NumberFormatter.formatFloat(3, last));
            float close = activity.relatedStockQuote != null ? activity.relatedStockQuote.getPreviousClose() : activity.relatedBasicQuote.getPreviousClose();
            if (close > 0)
            {
                activity.relatedChangeView.setText(NumberFormatter.formatFloat(4, (last - close) * 100f / close) + "%");
                activity.relatedChangeView.setTextColor(colorOf(last - close));
            }
        }
    }

    static void handleChartResponse(StreamingQuotePageActivity activity, ChartResponse response)
    {
        if (response != null && response.getStockCode() == activity.mainHandler)
        {
            activity.bidAskResponse = response;
        }
    }

    /** The last trade of the main stock (33) or of the related one (43). */
    static void handleQuoteUpdate(StreamingQuotePageActivity activity, QuoteUpdateResponse update, boolean main)
    {
        if (main && update.getStockCode() == activity.mainHandler)
        {
            activity.lastTradeView.setText(update.getTime() + "  " + NumberFormatter.formatFloat(3, update.getPrice()) + "  " + NumberFormatter.formatLargeNumber(update.getVolume()));
        }
        else if (!main && update.getStockCode() == activity.stockCode)
        {
            activity.relatedLastView.setText(NumberFormatter.formatFloat(3, update.getPrice()));
        }
    }

    /** A new trade goes on top of the transaction log, which keeps one page of rows. */
    static void handleTransactionUpdate(StreamingQuotePageActivity activity, QuoteUpdateResponse update)
    {
        if (update.getStockCode() != activity.mainHandler)
        {
            return;
        }
        activity.transactionTable.addView(activity.tradeRow(update.getTime(), update.getPrice(), update.getVolume()), 0);
        activity.transactionRows++;
        if (activity.transactionRows > PAGE_ROWS)
        {
            activity.transactionTable.removeViewAt(activity.transactionTable.getChildCount() - 1);
            activity.transactionRows = PAGE_ROWS;
        }
    }

    static void resetQuoteState(StreamingQuotePageActivity activity)
    {
        activity.basicQuote = null;
        activity.relatedBasicQuote = null;
        activity.stockQuoteSnapshot = null;
        activity.relatedStockQuote = null;
        activity.detailResponse = null;
        activity.fallbackDetailResponse = null;
        activity.bidAskResponse = null;
        activity.stockCode = -1;
    }

    static void refreshTradeData(StreamingQuotePageActivity activity)
    {
        activity.populateBrokerQueue();
        activity.populateTradeQueue();
    }

    /** Lot size of the code from the reference data. */
    static void refreshStockData(StreamingQuotePageActivity activity, int code)
    {
        Instrument security = activity.securityMap != null ? activity.securityMap.get(code) : null;
        activity.lotSizeView.setText(security != null ? String.valueOf(security.getLotSize()) : "-");
    }

    /** The code was found: the quote panel and the tabs show, and the news tab loads its page. */
    static void showStockName(StreamingQuotePageActivity activity, int code)
    {
        activity.basicQuotePanel.setVisibility(View.VISIBLE);
        activity.mainTabHost.setVisibility(View.VISIBLE);
        activity.newsWebView.loadUrl(ServerConfig.baseUrl + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage + "/News/List?source=&group=&stock="
                + NumberFormatter.formatInt(1, code) + "&b=" + AccountSession.getInstance().getBrokerCode() + "&u=" + AccountSession.getInstance().getUserId()
                + "&tgt=" + AccountSession.getInstance().getTargetCode() + "&a=2&platform=Android");
    }

    static void hideQuotePanels()
    {
        StreamingQuotePageActivity activity = current;
        if (activity != null)
        {
            activity.basicQuotePanel.setVisibility(View.GONE);
            activity.relatedPanel.setVisibility(View.GONE);
            activity.mainTabHost.setVisibility(View.GONE);
        }
    }

    /** The first picture of a page closed the loading dialog; later pictures leave it alone. */
    static void onPictureReady()
    {
        progressDialog = null;
    }

    // ===========================================================
    // Members the helpers call
    // ===========================================================

    final void populateBrokerQueue()
    {
        bidBrokerList.removeAllViews();
        askBrokerList.removeAllViews();
        if (detailResponse == null || detailResponse.getStockCode() != mainHandler)
        {
            return;
        }
        for (String broker : detailResponse.getBidBrokers())
        {
            bidBrokerList.addView(cell(broker));
        }
        for (String broker : detailResponse.getAskBrokers())
        {
            askBrokerList.addView(cell(broker));
        }
    }

    final void populateTradeQueue()
    {
        if (fallbackDetailResponse == null || fallbackDetailResponse.getStockCode() != mainHandler)
        {
            return;
        }
        transactionTable.removeAllViews();
        String[] times = fallbackDetailResponse.getTradeTimes();
        int rows = Math.min(times.length, PAGE_ROWS);
        for (int i = 0; i < rows; i++)
        {
            transactionTable.addView(tradeRow(times[i], fallbackDetailResponse.getTradePrices()[i], fallbackDetailResponse.getTradeVolumes()[i]));
        }
        transactionRows = rows;
    }

    /** The related radio can be chosen only while a related stock is known. */
    final void setupQuoteTypeRadios()
    {
        quoteTypeRadios.setOnCheckedChangeListener(null);
        quoteTypeRadios.check(R.id.quote_type_main);
        quoteTypeRadios.findViewById(R.id.quote_type_related).setEnabled(stockCode > 0);
        quoteTypeRadios.setOnCheckedChangeListener(this);
    }

    final void updateStockName(int code)
    {
        Instrument security = securityMap != null ? securityMap.get(code) : null;
        String name = security != null && security.getName() != null && security.getName().length() > 0 ? security.getName() : "";
        relatedNameView.setText(NumberFormatter.formatInt(1, code) + " " + name);
    }

    final void unsubscribeStockQuote(int code)
    {
        try
        {
            RequestSender.getInstance();
            RequestSender.requestQuotes(sessionId, false, code);
        }
        catch (RequestException e)
        {
            e.printStackTrace();
        }
    }

    final void clearAllFields()
    {
        TextView[] fields = { lastView, changeView, volumeView, turnoverView, previousCloseView, openView, highView, lowView, lotSizeView,
                relatedNameView, relatedLastView, relatedChangeView };
        for (TextView field : fields)
        {
            field.setText("");
        }
        bidBrokerList.removeAllViews();
        askBrokerList.removeAllViews();
        transactionTable.removeAllViews();
    }

    final void clearQuoteLabels()
    {
        bidView.setText("");
        askView.setText("");
        lastTradeView.setText("");
        lastView.setTextColor(Color.WHITE);
        changeView.setTextColor(Color.WHITE);
    }

    final void resetPagingState()
    {
        transactionRows = 0;
        swipeListener.resetTab();
        mainTabHost.setCurrentTab(1);
    }

    /** A thumbnail of the first indicator (ChartHandler). */
    public final void postDataUpdate(Object drawable)
    {
        runOnUiThread(new BackgroundImageUpdater(this, drawable));
    }

    /** A thumbnail of the second indicator (QuoteDataHandler). */
    public final void postStatusUpdate(Object drawable)
    {
        runOnUiThread(new SecondaryBackgroundUpdater(this, drawable));
    }

    /** The full-size chart (QuoteHandler). */
    public final void postChartImage(Object drawable)
    {
        runOnUiThread(new BackgroundApplier(this, (BitmapDrawable) drawable));
    }

    // ===========================================================
    // Search and subscriptions
    // ===========================================================

    /**
     * Looks up the code in the input field: at most five digits are read. A blank or non-numeric
     * entry clears the page and shows "stock not found".
     */
    private void search()
    {
        String text = LoginPageState.getText().toString().trim();
        if (text.length() > 5)
        {
            text = text.substring(0, 5);
        }
        int code = 0;
        try
        {
            code = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            code = 0;
        }
        if (code <= 0)
        {
            new ViewRefresher(this).run();
            statusTextView.setText(R.string.stock_not_found);
            actionButton.setVisibility(View.GONE);
            noStockFlag = true;
            return;
        }
        LoginPageState.setText(text);
        stopCharts();
        if (mainHandler > 0)
        {
            unsubscribeStockQuote(mainHandler);
        }
        if (stockCode > 0)
        {
            unsubscribeStockQuote(stockCode);
        }
        mainHandler = code;
        new ReloadTask(this).run();
        if (subscribe(code))
        {
            Context context = getParent() != null ? getParent() : this;
            progressDialog = ProgressDialog.show(context, null, getText(R.string.loading), true, true);
        }
    }

    /** Starts the quotes of the code; false (and a toast) when the streaming server is not there. */
    private boolean subscribe(int code)
    {
        try
        {
            RequestSender.getInstance();
            RequestSender.submitInstrumentRequest(sessionId, code);
            return true;
        }
        catch (Exception e)
        {
            runOnUiThread(new WatchingErrorToast(this));
            return false;
        }
    }

    /** The charts of a code the server named (StockNameUpdater); a code not found loads none. */
    final void startCharts(int code)
    {
        uiHandler.post(new ChartImageRequester(this, code, NumberFormatter.formatInt(1, code)));
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        primaryThumbnail = new ThumbnailChartLoader(String.valueOf(code), "RSI", new ChartHandler(this), new DataHandler(this), this, display.getWidth(), display.getHeight());
        secondaryThumbnail = new ThumbnailChartLoader(String.valueOf(code), "MACD", new QuoteDataHandler(this), new DataHandler(this), this, display.getWidth(), display.getHeight());
        chartLoader = new ChartLoader(this, new QuoteHandler(this), new DataHandler(this), String.valueOf(code),
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, true, 1);
        new Thread(primaryThumbnail).start();
        new Thread(secondaryThumbnail).start();
        new Thread(chartLoader).start();
    }

    private void stopCharts()
    {
        if (primaryThumbnail != null)
        {
            primaryThumbnail.stop();
            primaryThumbnail = null;
        }
        if (secondaryThumbnail != null)
        {
            secondaryThumbnail.stop();
            secondaryThumbnail = null;
        }
        if (chartLoader != null)
        {
            chartLoader.stop();
            chartLoader = null;
        }
    }

    // ===========================================================
    // Default portfolio
    // ===========================================================

    /**
     * Adds the stock to the default portfolio; without one, a picker of the watchlists chooses
     * where it goes.
     */
    private void addToPortfolio()
    {
        if (mainHandler <= 0 || noStockFlag)
        {
            return;
        }
        RequestLauncher.getInstance();
        if (PortfolioManager.getInstance(this).loadDefaultPortfolio())
        {
            RequestLauncher.fetchSecurity(this, PortfolioManager.getInstance(this).getPortfolioId());
        }
        else
        {
            RequestLauncher.fetchWatchlist(this);
        }
    }

    private void showPortfolioPicker(final ArrayList<WatchItem> items)
    {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = items.get(i).getName();
        }
        Context context = getParent() != null ? getParent() : this;
        new AlertDialog.Builder(context).setTitle(R.string.quote_pick_portfolio)
                .setAdapter(new QuoteListAdapter(this, R.layout.quote_list_item, names, items), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PortfolioManager.getInstance(StreamingQuotePageActivity.this).setPosition(which);
                        RequestLauncher.getInstance();
                        RequestLauncher.fetchSecurity(StreamingQuotePageActivity.this, items.get(which).getStockId());
                    }
                }).show();
    }

    /** A watchlist (GetWatchlist): the stock goes into its first empty slot, or after the last. */
    @Override
    public final void onItemUpdated(WatchItem item)
    {
        PortfolioManager manager = PortfolioManager.getInstance(this);
        if (!manager.updateHoldings(item) || manager.containsId(mainHandler))
        {
            runOnUiThread(new WarningToast(this));
            return;
        }
        int slot = manager.getFirstDefaultIndex() != -1 ? manager.getFirstDefaultIndex() : item.getIntValueCount();
        item.putIntValue(slot, mainHandler);
        RequestLauncher.getInstance();
        RequestLauncher.removeFromWatchlist(this, item);
    }

    /** The edited watchlist came back (EditWatchlist). */
    @Override
    public final void onItemDeleted(WatchItem item)
    {
        runOnUiThread(new InfoToast(this));
    }

    @Override
    public final void onListFetched(final ArrayList<WatchItem> items)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (items == null || items.isEmpty())
                {
                    new WarningToast(StreamingQuotePageActivity.this).run();
                }
                else
                {
                    showPortfolioPicker(items);
                }
            }
        });
    }

    @Override
    public final void onItemFetched(WatchItem item)
    {
    }

    @Override
    public final void onFailed(int request)
    {
        runOnUiThread(new WatchingErrorToast(this));
    }

    // ===========================================================
    // Streaming and chart listeners (worker threads)
    // ===========================================================

    @Override
    public final void onPriceUpdate(BasicQuoteResponse response)
    {
        runOnUiThread(new BasicQuoteResponseHandler(this, response));
        if (response.getStockCode() == mainHandler)
        {
            runOnUiThread(new LoadingDialogDismisser(this));
        }
    }

    @Override
    public final void onTickUpdate(ChartResponse response)
    {
        runOnUiThread(new ChartResponseHandler(this, response));
    }

    @Override
    public final void onQuoteReceived(QuoteSnapshotResponse response)
    {
        runOnUiThread(new TabResponseHandler(this, response));
    }

    @Override
    public final void onDetailQuote(DetailQuoteResponse response)
    {
        runOnUiThread(new DetailQuoteHandler(this, response));
    }

    @Override
    public final void onQuoteUpdate(QuoteUpdateResponse response)
    {
        runOnUiThread(new QuoteUpdateHandler(this, response));
    }

    @Override
    public final void onStockDetail(StockDetailResponse response)
    {
        runOnUiThread(new StockDetailUpdater(this, response));
    }

    @Override
    public final void onStockName(StockNameResponse response)
    {
        runOnUiThread(new StockNameUpdater(this, response));
    }

    @Override
    public final void onBitmap(ImageItem item)
    {
    }

    /** The 110 dp chart that ChartImageRequester asked for. */
    @Override
    public final void onDrawable(BitmapDrawable drawable)
    {
        applyBackground(drawable, chartImageView);
    }

    /** Chart loader errors (10002): the placeholder image stays. */
    @Override
    public final void onResult(Object result)
    {
    }

    // ===========================================================
    // Page
    // ===========================================================

    private float previousClose()
    {
        if (stockQuoteSnapshot != null && stockQuoteSnapshot.getPreviousClose() > 0)
        {
            return stockQuoteSnapshot.getPreviousClose();
        }
        return basicQuote != null ? basicQuote.getPreviousClose() : -1f;
    }

    private static int colorOf(float change)
    {
        if (change > 0)
        {
            return Color.parseColor(ColorScheme.colorGreen);
        }
        return change < 0 ? Color.parseColor(ColorScheme.colorRed) : Color.WHITE;
    }

    private TextView cell(String text)
    {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(6, 2, 6, 2);
        return view;
    }

    private TableRow tradeRow(String time, float price, long volume)
    {
        TableRow row = new TableRow(this);
        row.addView(cell(time));
        row.addView(cell(NumberFormatter.formatFloat(3, price)));
        row.addView(cell(NumberFormatter.formatLargeNumber(volume)));
        return row;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view)
    {
        if (view == searchButton)
        {
            search();
        }
        else if (view == actionButton)
        {
            addToPortfolio();
        }
        else if (view.getId() == R.id.quote_disclaimer_button)
        {
            uiHandler.post(new LoadingDialogShower(this));
        }
        else if (view.getId() == 102)
        {
            if (ColumnSplitter.isInSecondGroup((short) 2))
            {
                parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.splitIndex - 1).performClick();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.quote_type_related && stockCode > 0)
        {
            LoginPageState.setText(NumberFormatter.formatInt(1, stockCode));
            searchButton.performClick();
        }
    }

    @Override
    public final void onClose()
    {
        Navigator.getInstance().removeListener((short) 101);
        finishRequested = true;
        finish();
    }

    @Override
    protected final void initViews()
    {
        LoginPageState = (EditText) findViewById(R.id.quote_code_input);
        searchButton = (Button) findViewById(R.id.quote_search_button);
        statusTextView = (TextView) findViewById(R.id.quote_stock_name);
        actionButton = (Button) findViewById(R.id.quote_add_button);
        quoteTypeRadios = (RadioGroup) findViewById(R.id.quote_type_radios);
        basicQuotePanel = findViewById(R.id.quote_basic_panel);
        relatedPanel = findViewById(R.id.quote_related_panel);
        lastView = (TextView) findViewById(R.id.quote_last);
        changeView = (TextView) findViewById(R.id.quote_change);
        volumeView = (TextView) findViewById(R.id.quote_volume);
        turnoverView = (TextView) findViewById(R.id.quote_turnover);
        previousCloseView = (TextView) findViewById(R.id.quote_previous_close);
        openView = (TextView) findViewById(R.id.quote_open);
        highView = (TextView) findViewById(R.id.quote_high);
        lowView = (TextView) findViewById(R.id.quote_low);
        bidView = (TextView) findViewById(R.id.quote_bid);
        askView = (TextView) findViewById(R.id.quote_ask);
        lotSizeView = (TextView) findViewById(R.id.quote_lot_size);
        lastTradeView = (TextView) findViewById(R.id.quote_last_trade);
        relatedNameView = (TextView) findViewById(R.id.quote_related_name);
        relatedLastView = (TextView) findViewById(R.id.quote_related_last);
        relatedChangeView = (TextView) findViewById(R.id.quote_related_change);
        bidBrokerList = (LinearLayout) findViewById(R.id.quote_bid_brokers);
        askBrokerList = (LinearLayout) findViewById(R.id.quote_ask_brokers);
        transactionTable = (TableLayout) findViewById(R.id.quote_transaction_table);
        chartImageView = (ImageView) findViewById(R.id.quote_chart_image);
        primaryBackgroundView = (ImageView) findViewById(R.id.quote_thumbnail_primary);
        secondaryBackgroundView = (ImageView) findViewById(R.id.quote_thumbnail_secondary);
        backgroundImageView = (ImageView) findViewById(R.id.quote_full_chart);
        newsWebView = (WebView) findViewById(R.id.quote_tab_news);
        newsWebView.setWebViewClient(new NoDataWebViewClient(this));
        newsWebView.setPictureListener(new PageDismissPictureListener(this));

        mainTabHost = (TabHost) findViewById(R.id.quote_tabhost);
        mainTabHost.setup();
        if (mainTabHost.getTabWidget().getChildCount() == 0)
        {
            TabHost.TabSpec spec = mainTabHost.newTabSpec("transaction_log");
            spec.setContent(R.id.quote_tab_transaction_log);
            spec.setIndicator(getText(R.string.quote_tab_transaction_log));
            mainTabHost.addTab(spec);
            spec = mainTabHost.newTabSpec("basic_quote");
            spec.setContent(R.id.quote_tab_basic_quote);
            spec.setIndicator(getText(R.string.quote_tab_basic_quote));
            mainTabHost.addTab(spec);
            spec = mainTabHost.newTabSpec("stock_news");
            spec.setContent(R.id.quote_tab_news);
            spec.setIndicator(getText(R.string.quote_tab_news));
            mainTabHost.addTab(spec);
            // light labels on the dark page: the selected one orange, the others white
            for (int i = 0; i < mainTabHost.getTabWidget().getChildCount(); i++)
            {
                ((TextView) mainTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title))
                        .setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            }
        }
        swipeListener = new TabSwipeListener(mainTabHost);
        gestureDetector = new GestureDetector(this, swipeListener);
        mainTabHost.setCurrentTab(1);

        searchButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        findViewById(R.id.quote_disclaimer_button).setOnClickListener(this);
        quoteTypeRadios.setOnCheckedChangeListener(this);
        uiHandler = new Handler();
        current = this;
        hideQuotePanels();
        actionButton.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData()
    {
        View bar = ActivityLauncher.getInstance().attachTitleBar(this, parentTab.getLabelView(), (short) 19, this);
        ((TextView) bar.findViewById(100)).setText(R.string.quote_title);
    }

    @Override
    protected final void refreshView()
    {
        parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
        if (AccountSession.getSession().getFeatures().contains("MT_TELETEXT") || AccountSession.getSession().getFeatures().contains("MT_SNAPSHOT_I"))
        {
            parentTab.getContentView().setVisibility(View.VISIBLE);
        }
        else
        {
            parentTab.getContentView().setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onLanguageChanged()
    {
        searchButton.setText(R.string.quote_search);
        actionButton.setText(R.string.quote_add_to_portfolio);
        ((TextView) findViewById(R.id.quote_disclaimer_button)).setText(R.string.disclaimer_title);
        int[] titles = { R.string.quote_tab_transaction_log, R.string.quote_tab_basic_quote, R.string.quote_tab_news };
        for (int i = 0; i < mainTabHost.getTabWidget().getChildCount() && i < titles.length; i++)
        {
            ((TextView) mainTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setText(titles[i]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.streaming_quote_page);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        if (sessionId == -1)
        {
            sessionId = AppConfig.getInstance().allocateSessionId();
        }
        EventBus.getInstance().addPriceListener(sessionId, this);
        EventBus.getInstance().addTickListener(sessionId, this);
        EventBus.getInstance().addQuoteListener(sessionId, this);
        EventBus.getInstance().addDetailListener(sessionId, this);
        ChartImageLoader.getInstance().addListener(sessionId, (BitmapListener) this);
        securityMap = ReferenceData.getInstance().getSecuritiesById();
        Navigator.getInstance().addListener((short) 101, this);
        current = this;
        // "Open in Quote" and a code found here leave their code in the ValueStore; otherwise the
        // stock on screen is asked for again.
        if (ValueStore.getInstance().get("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE") != null)
        {
            uiHandler.post(new WatchingStockCodeApplier(this));
        }
        else if (mainHandler > 0)
        {
            uiHandler.post(new ActivityRefreshTask(this));
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        stopCharts();
        if (mainHandler > 0)
        {
            unsubscribeStockQuote(mainHandler);
        }
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        EventBus.getInstance().unregisterAll(sessionId);
        ChartImageLoader.getInstance().removeListener(sessionId);
        AppConfig.getInstance().releaseSessionId(sessionId);
        sessionId = -1;
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        if (finishRequested)
        {
            finish();
        }
        super.onRestart();
    }

    @Override
    public void onDestroy()
    {
        if (current == this)
        {
            current = null;
        }
        super.onDestroy();
    }
}
