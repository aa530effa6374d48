package com.evvevik.gui.snapshot.quote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter;
import com.evvevik.gui.snapshot.quote.chart.ChartLoader;
import com.evvevik.gui.snapshot.quote.gesture.TabSwipeListener;
import com.evvevik.gui.snapshot.quote.handler.ChartImageHandler;
import com.evvevik.gui.snapshot.quote.portfolio.PortfolioState;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.j.service.RequestLauncher;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;

/**
 * Snapshot quote page. A code is looked up in two phases: the first answer gives the name and the
 * market tag, and the second asks the field set of that market (A stock, B warrant, C CBBC). It
 * shows the snapshot quota left, a thumbnail chart that opens a full-screen chart, the stock's
 * news, and adds the stock to the default portfolio. Three tabs (chart, quote, news) change by
 * swipe.
 */
public class SnapshotQuotePageActivity extends MTActivity implements View.OnClickListener, View.OnTouchListener,
		ResultListener, BitmapListener, ResultCallback, WatchlistListener, JavaScriptListener, CloseListener
{
	/** Stock: name, short name, lot size, market tag, and the price, range, volume and turnover fields. */
	static final ArrayList<String> quoteFieldCodesA = codes("A1", "A2", "A3", "A5", "Q1", "Q2", "Q3", "Q4", "Q6", "Q7", "Q8", "Q10", "Q11", "Q12");
	/** Warrant: as a stock with the spread table key instead of open and turnover. */
	static final ArrayList<String> quoteFieldCodesB = codes("A1", "A2", "A3", "A5", "A8", "Q1", "Q3", "Q4", "Q6", "Q7", "Q8", "Q11", "Q12");
	/** CBBC: as a warrant, with turnover. */
	static final ArrayList<String> quoteFieldCodesC = codes("A1", "A2", "A3", "A5", "A8", "Q1", "Q3", "Q4", "Q6", "Q7", "Q8", "Q10", "Q11", "Q12");
	/** First phase: the name and the market tag. */
	static final ArrayList<String> nameFieldCodes = codes("A1", "A2", "A5");

	/** One loading dialog for the page and its web views. */
	static ProgressDialog progressDialog = null;

	EditText stockCodeField;
	Button searchButton;
	TextView nameView;
	TextView statusCodeView;
	TextView statusLabelView;
	View contentLayout;
	View extraView;
	ImageView chartView;
	String stockCode = "";
	String stockName = "";
	/** The code asked, as the lite-quote code list. */
	ArrayList<String> stockCodes = new ArrayList<String>();
	byte languageCode = 2;
	boolean isLoginFlag;
	/** cperiod of the full-screen chart. */
	int chartPeriod = 1009;
	boolean noDataFlag = true;
	QuoteItem currentQuote;
	ResultItem currentResult;
	DisclaimerDialog disclaimerDialog;

	private TabHeader parentTab;
	private TabHost quoteTabHost;
	private GestureDetector swipeDetector;
	private WebView newsView;
	private Button addButton;
	private Handler uiHandler;
	private Dialog chartDialog;
	private ChartLoader chartLoader;
	private byte subscriptionId = -1;

	public SnapshotQuotePageActivity()
	{
		super((short) 202);
	}

	private static ArrayList<String> codes(String... values)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (String value : values)
			list.add(value);
		return list;
	}

	static void clearProgressDialog()
	{
		progressDialog = null;
	}

	/** Closes the loading dialog once a lookup has been answered. */
	static void resetLayout()
	{
		if (progressDialog != null)
		{
			progressDialog.setOnDismissListener(null);
			progressDialog.dismiss();
			clearProgressDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.snapshot_quote_page);
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();
	}

	@Override
	protected final void initViews()
	{
		stockCodeField = (EditText) findViewById(R.id.quoteCodeField);
		searchButton = (Button) findViewById(R.id.quoteSearchButton);
		searchButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.quoteAddButton);
		addButton.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.quoteName);
		statusCodeView = (TextView) findViewById(R.id.quoteStatusCode);
		statusLabelView = (TextView) findViewById(R.id.quoteStatusLabel);
		contentLayout = findViewById(R.id.quoteContent);
		extraView = findViewById(R.id.quoteExtra);
		chartView = (ImageView) findViewById(R.id.quoteChart);
		chartView.setOnClickListener(this);
		chartView.setEnabled(false);
		findViewById(R.id.quoteDisclaimer).setOnClickListener(this);
		newsView = (WebView) findViewById(R.id.quoteNewsView);
		newsView.getSettings().setJavaScriptEnabled(true);
		newsView.addJavascriptInterface(this, "Android");
		newsView.setPictureListener(new PictureDismissListenerA(this));

		quoteTabHost = (TabHost) findViewById(R.id.quoteTabHost);
		quoteTabHost.setup();
		if (quoteTabHost.getTabWidget().getChildCount() == 0)
		{
			addTab("quote_chart", R.id.quoteChartTab, R.string.quote_tab_chart);
			addTab("quote_detail", R.id.quoteDetailTab, R.string.quote_tab_detail);
			addTab("quote_news", R.id.quoteNewsTab, R.string.quote_tab_news);
		}
		quoteTabHost.setCurrentTab(1);
		swipeDetector = new GestureDetector(this, new TabSwipeListener(quoteTabHost));
		findViewById(R.id.quoteDetailTab).setOnTouchListener(this);
		findViewById(R.id.quoteChartTab).setOnTouchListener(this);
		contentLayout.setVisibility(View.GONE);
		extraView.setVisibility(View.GONE);
	}

	private void addTab(String tag, int contentId, int labelId)
	{
		TabHost.TabSpec spec = quoteTabHost.newTabSpec(tag);
		spec.setContent(contentId);
		spec.setIndicator(getText(labelId));
		quoteTabHost.addTab(spec);
		// light labels on the dark page: the selected one orange, the others white
		((TextView) quoteTabHost.getTabWidget().getChildTabViewAt(quoteTabHost.getTabWidget().getTabCount() - 1)
				.findViewById(android.R.id.title)).setTextColor(getResources().getColorStateList(R.color.text_color_selector));
	}

	@Override
	protected final void onLanguageChanged()
	{
		languageCode = (byte) (PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1) + 1);
	}

	@Override
	protected final void refreshView()
	{
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		if (AccountSession.getInstance().getPermissions().contains("MT_TELETEXT")
				|| AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else
			parentTab.getContentView().setVisibility(View.GONE);
	}

	@Override
	protected final void loadData()
	{
		View titleTab = parentTab.getLabelView();
		ViewUtils.unbindDrawables(titleTab);
		((TextView) ActivityLauncher.getInstance().attachTitleBar(this, titleTab, (short) 0, this).findViewById(100)).setText(R.string.tab_quote);
	}

	/** First phase of a lookup: the name and market tag of the typed code. */
	private void search()
	{
		String text = stockCodeField.getText().toString().trim();
		if (!text.matches("\\d{1,5}"))
		{
			uiHandler.post(new ToastAlertTask(this));
			return;
		}
		stockCode = String.format("%05d", Integer.parseInt(text));
		stockName = "";
		stockCodes = codes(stockCode);
		isLoginFlag = AccountSession.getInstance().isLoggedIn();
		showProgress();
		ChartImageLoader.getInstance();
		ChartImageLoader.loadQuotes(AccountSession.getInstance().getBroker(), AccountSession.getInstance().getUser(),
				AccountSession.getInstance().getTarget(), LanguageCodes.getLanguageCode(languageCode), isLoginFlag,
				stockCodes, nameFieldCodes);
		newsView.loadUrl(ServerConfig.baseUrl + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage + "/News/List?stock=" + stockCode
				+ "&b=" + AccountSession.getInstance().getBroker() + "&u=" + AccountSession.getInstance().getUser()
				+ "&tgt=" + AccountSession.getInstance().getTarget() + "&a=2&platform=Android");
	}

	private void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = ProgressDialog.show(getParent() != null ? getParent() : this, null, getText(R.string.loading), true, true);
			progressDialog.setOnDismissListener(new DismissListener(this));
		}
	}

	private static String price(float value)
	{
		return Float.isNaN(value) ? "" : NumberFormatter.formatFloat(43, value);
	}

	private void setText(int id, String text)
	{
		((TextView) findViewById(id)).setText(text);
	}

	final void updatePrice(QuoteItem quote)
	{
		setText(R.id.quoteLast, price(quote.getLastPrice()));
		setText(R.id.quoteBid, price(quote.getBuyPrice()));
		setText(R.id.quoteAsk, price(quote.getSellPrice()));
	}

	final void updateVolume(QuoteItem quote)
	{
		setText(R.id.quoteVolume, quote.getField("Q8") != null ? quote.getField("Q8") : "");
		setText(R.id.quoteTurnover, quote.getTurnover() == -1L ? "" : NumberFormatter.formatLongByType(47, quote.getTurnover()));
	}

	final void updateChange(QuoteItem quote)
	{
		TextView change = (TextView) findViewById(R.id.quoteChange);
		if (Float.isNaN(quote.getLastPrice()))
		{
			change.setText("");
			return;
		}
		change.setText(NumberFormatter.formatFloat(44, quote.getChange()) + "(" + NumberFormatter.formatFloat(45, quote.getChangePercent()) + "%)");
		change.setTextColor(Color.parseColor(quote.getChange() > 0.0F ? ColorScheme.colorGreen
				: quote.getChange() < 0.0F ? ColorScheme.colorRed : ColorScheme.colorWhite));
	}

	final void updateSummary(QuoteItem quote)
	{
		setText(R.id.quoteHigh, price(quote.getHighPrice()));
		setText(R.id.quoteLow, price(quote.getLowPrice()));
		setText(R.id.quotePreviousClose, quote.getField("Q1") != null ? quote.getField("Q1") : "");
		setText(R.id.quoteOpen, quote.getField("Q2") != null ? quote.getField("Q2") : "");
	}

	final void updateDetails(QuoteItem quote)
	{
		setText(R.id.quoteLotSize, quote.getLotSize() == -1 ? "" : String.valueOf(quote.getLotSize()));
		Character tag = quote.getMarketTag();
		setText(R.id.quoteExtra, tag == null ? "" : tag.charValue() == 'W' ? getText(R.string.quote_warrant).toString()
				: tag.charValue() == 'C' ? getText(R.string.quote_cbbc).toString() : "");
	}

	/** Asks for the thumbnail chart of the quoted instrument (chart data is not drawn here). */
	final void updateChart(String chartData, QuoteItem quote)
	{
		try
		{
			new Thread(new ChartImageTask(this, Integer.parseInt(quote.getNumber()), stockCode)).start();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}

	final void showNoQuote()
	{
		currentQuote = null;
		chartView.setEnabled(false);
		extraView.setVisibility(View.GONE);
	}

	private void openFullChart()
	{
		if (currentQuote == null)
			return;
		ImageView fullChart = new ImageView(this);
		fullChart.setScaleType(ImageView.ScaleType.FIT_CENTER);
		chartDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		chartDialog.setContentView(fullChart);
		fullChart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chartDialog.dismiss();
			}
		});
		chartDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (chartLoader != null)
					chartLoader.stop();
			}
		});
		chartLoader = new ChartLoader(this, new ChartImageHandler(fullChart), new DataHandler(this), currentQuote.getNumber(), true, true, chartPeriod);
		new Thread(chartLoader).start();
		chartDialog.show();
	}

	/** Adds the quoted stock to the default portfolio, or to a watchlist picked from the list. */
	private void addToPortfolio()
	{
		if (currentQuote == null || noDataFlag)
			return;
		PortfolioState state = PortfolioState.getInstance(this);
		if (state.loadDefaultPortfolio())
		{
			RequestLauncher.getInstance();
			RequestLauncher.fetchSecurity(this, state.getPortfolioId());
			return;
		}
		final ArrayList<WatchItem> watchlists = WatchlistManager.getInstance().getWatchlist();
		if (watchlists == null || watchlists.isEmpty())
		{
			WatchlistManager.getInstance().refresh();
			uiHandler.post(new ToastAlertTask(this));
			return;
		}
		String[] names = new String[watchlists.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = watchlists.get(i).getName();
		ListView list = new ListView(this);
		list.setAdapter(new QuoteAdapter(this, R.layout.quote_watchlist_row, names, watchlists));
		final AlertDialog picker = new AlertDialog.Builder(this).setView(list).create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				picker.dismiss();
				RequestLauncher.getInstance();
				RequestLauncher.fetchSecurity(SnapshotQuotePageActivity.this, watchlists.get(position).getStockId());
			}
		});
		picker.show();
	}

	@Override
	public void onClick(View v)
	{
		if (v == searchButton)
		{
			search();
		}
		else if (v == addButton)
		{
			addToPortfolio();
		}
		else if (v == chartView)
		{
			openFullChart();
		}
		else if (v.getId() == R.id.quoteDisclaimer)
		{
			uiHandler.post(new ShowDialogTask(this));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		swipeDetector.onTouchEvent(event);
		return false;
	}

	// Lite-quote answers and chart images

	@Override
	public final void onResult(ResultItem result)
	{
		if (result != null)
			uiHandler.post(new QuoteUpdateTask(this, result));
	}

	@Override
	public final void onBitmap(ImageItem item)
	{
		// index charts are the indices page's
	}

	@Override
	public final void onDrawable(BitmapDrawable drawable)
	{
		uiHandler.post(new ImageUpdateTask(this, drawable));
	}

	/** Errors of the full-screen chart (ErrorCodeException 10002). */
	@Override
	public final void onResult(Object error)
	{
		if (chartDialog != null && chartDialog.isShowing())
			chartDialog.dismiss();
		uiHandler.post(new ToastErrorTask(this));
	}

	// Watchlist answers for the portfolio

	@Override
	public final void onItemUpdated(WatchItem watchlist)
	{
		PortfolioState state = PortfolioState.getInstance(this);
		int number = currentQuote == null ? 0 : Integer.parseInt(currentQuote.getNumber());
		if (watchlist == null || number == 0 || !state.updateFrom(watchlist) || state.contains(number))
		{
			uiHandler.post(new ToastAlertTask(this));
			return;
		}
		int slot = state.getFirstZeroIndex() != -1 ? state.getFirstZeroIndex() : watchlist.getIntValueCount();
		watchlist.putIntValue(slot, number);
		RequestLauncher.getInstance();
		RequestLauncher.removeFromWatchlist(this, watchlist);
	}

	/** The watchlist was saved. */
	@Override
	public final void onItemDeleted(WatchItem watchlist)
	{
		uiHandler.post(new ToastNoticeTask(this));
	}

	@Override
	public final void onListFetched(ArrayList<WatchItem> items)
	{
	}

	@Override
	public final void onItemFetched(WatchItem item)
	{
	}

	@Override
	public final void onFailed(int request)
	{
		uiHandler.post(new ToastErrorTask(this));
	}

	// Page script

	@JavascriptInterface
	@Override
	public void setStockCodeFromWeb(String code)
	{
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", code);
		uiHandler.post(new WatchingStockTask(this));
	}

	@JavascriptInterface
	@Override
	public void showDisclaimer()
	{
		uiHandler.post(new ShowDialogTask(this));
	}

	@Override
	public void playVideo(String url)
	{
	}

	@Override
	public void relogin()
	{
	}

	@Override
	public void onResume()
	{
		Navigator.getInstance().addListener(Short.valueOf((short) 202), this);
		if (subscriptionId == -1)
			subscriptionId = AppConfig.getInstance().allocateSessionId();
		ChartImageLoader.getInstance().addListener(subscriptionId, (ResultListener) this);
		ChartImageLoader.getInstance().addListener(subscriptionId, (BitmapListener) this);
		super.onResume();
		// The code handed over by another page, or last found here, is looked up.
		uiHandler.post(new WatchingStockTask(this));
	}

	@Override
	public void onPause()
	{
		ChartImageLoader.getInstance().removeListener(subscriptionId);
		AppConfig.getInstance().releaseSessionId(subscriptionId);
		subscriptionId = -1;
		if (chartDialog != null && chartDialog.isShowing())
			chartDialog.dismiss();
		resetLayout();
		super.onPause();
	}

	@Override
	public void onClose()
	{
		Navigator.getInstance().removeListener(Short.valueOf((short) 202));
		finish();
	}
}
