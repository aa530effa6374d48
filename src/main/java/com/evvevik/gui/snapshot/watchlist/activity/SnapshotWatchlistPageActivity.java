package com.evvevik.gui.snapshot.watchlist.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.snapshot.watchlist.dialog.AddStockDialog;
import com.evvevik.gui.snapshot.watchlist.dialog.WatchlistPickerDialog;
import com.evvevik.gui.snapshot.watchlist.handler.SnapshotWatchlistHandler;
import com.evvevik.gui.snapshot.watchlist.handler.WatchlistListHandler;
import com.evvevik.gui.snapshot.watchlist.message.ListSender;
import com.evvevik.gui.snapshot.watchlist.message.SingleItemSender;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.j.service.RequestLauncher;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Snapshot watchlist page, the twin of the streaming one: a tab listing the watchlists and a tab
 * showing one of them, 20 slots of stock numbers (0 = empty), each with a snapshot quote asked
 * from the lite-quote service. Watchlists are created, deleted and edited through RequestLauncher.
 */
public class SnapshotWatchlistPageActivity extends MTActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener, WatchlistListener, ResultListener, CloseListener
{
	private static final String PAGE_ID_WATCHLISTS_NAME = "watchlists_name";
	private static final String PAGE_ID_SPECIFY_WATCHLIST = "specify_watchlist";
	/** A watchlist holds at most this many stocks. */
	private static final int maxSlots = 20;

	ProgressDialog loadingDialog;
	/** Stock number as text (the quote's number) to its row in watchlistTable. */
	HashMap<String, Integer> rowIndexByCode;
	/** The stock rows of the watchlist shown. */
	TableLayout watchlistTable;
	private TableLayout listTable;
	private TabHost watchlistTabHost;
	private TabHeader parentTab;
	private TextView titleView;
	private TextView updateTimeView;
	private WatchItem currentWatchlist;
	private boolean editing;
	private Handler uiHandler;
	private WatchlistListHandler listHandler;
	private SnapshotWatchlistHandler itemHandler;
	private byte subscriptionId = -1;

	public SnapshotWatchlistPageActivity()
	{
		super((short) 203);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.snapshot_watchlist_page);
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();
		listHandler = new WatchlistListHandler(this);
		itemHandler = new SnapshotWatchlistHandler(this);
	}

	@Override
	protected final void initViews()
	{
		watchlistTabHost = (TabHost) findViewById(R.id.snapshotWatchlistTabHost);
		watchlistTabHost.setup();
		if (watchlistTabHost.getTabWidget().getChildCount() == 0)
		{
			TabHost.TabSpec tab1 = watchlistTabHost.newTabSpec(PAGE_ID_WATCHLISTS_NAME);
			tab1.setContent(R.id.snapshotWatchlistsTab);
			tab1.setIndicator("Watchlist Name");
			watchlistTabHost.addTab(tab1);
			TabHost.TabSpec tab2 = watchlistTabHost.newTabSpec(PAGE_ID_SPECIFY_WATCHLIST);
			tab2.setContent(R.id.snapshotStocksTab);
			tab2.setIndicator("Specify Watchlist");
			watchlistTabHost.addTab(tab2);
			watchlistTabHost.getTabWidget().setVisibility(View.GONE);
			watchlistTabHost.setOnTabChangedListener(this);
		}
		listTable = (TableLayout) findViewById(R.id.snapshotListTable);
		watchlistTable = (TableLayout) findViewById(R.id.snapshotStockTable);
		updateTimeView = (TextView) findViewById(R.id.snapshotUpdateTime);
		rowIndexByCode = new HashMap<String, Integer>();
		editing = false;
	}

	@Override
	protected final void onLanguageChanged()
	{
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
		showTitleBar();
		showLoadingDialog();
		fetchWatchlists();
	}

	private void showTitleBar()
	{
		View titleTab = parentTab.getLabelView();
		ViewUtils.unbindDrawables(titleTab);
		short mode = PAGE_ID_SPECIFY_WATCHLIST.equals(watchlistTabHost.getCurrentTabTag()) ? (short) 10 : (short) 9;
		titleView = (TextView) ActivityLauncher.getInstance().attachTitleBar(this, titleTab, mode, this).findViewById(100);
		if (currentWatchlist != null && mode == 10)
			titleView.setText(currentWatchlist.getName());
	}

	private void showLoadingDialog()
	{
		if (loadingDialog == null)
		{
			loadingDialog = CommonUtils.showProgressDialog(getParent() != null ? getParent() : this, getText(R.string.loading).toString());
			loadingDialog.setOnDismissListener(new DismissListener(this));
		}
	}

	final void clearLoadingDialog()
	{
		loadingDialog = null;
	}

	private void fetchWatchlists()
	{
		RequestLauncher.getInstance();
		RequestLauncher.fetchWatchlist(this);
		WatchlistManager.getInstance().refresh();
	}

	private void fetchCurrentWatchlist()
	{
		if (currentWatchlist != null)
		{
			RequestLauncher.getInstance();
			RequestLauncher.fetchSecurity(this, currentWatchlist.getStockId());
		}
	}

	/** Creates a watchlist of that name (from AddStockDialog). */
	public final void addStock(String name)
	{
		WatchItem watchlist = new WatchItem();
		watchlist.setName(name);
		showLoadingDialog();
		RequestLauncher.getInstance();
		RequestLauncher.submitWatchlist(this, watchlist);
	}

	/** Puts the stock number into the first empty slot of the watchlist shown (from WatchlistPickerDialog). */
	public final void onQuantitySelected(int stockNumber)
	{
		if (currentWatchlist == null)
			return;
		int slot = -1;
		int used = 0;
		TreeMap<Integer, Integer> slots = currentWatchlist.getIntValues() != null ? currentWatchlist.getIntValues() : new TreeMap<Integer, Integer>();
		for (Integer key : slots.keySet())
		{
			int value = slots.get(key).intValue();
			if (value == stockNumber)
			{
				CommonUtils.showToast(this, getText(R.string.stockAlreadyExists).toString());
				return;
			}
			if (value == 0 && slot == -1)
				slot = key.intValue();
			else if (value != 0)
				used++;
		}
		if (slot == -1)
			slot = currentWatchlist.getIntValueCount();
		if (used >= maxSlots || slot >= maxSlots)
		{
			CommonUtils.showToast(this, getText(R.string.watchlistFull).toString());
			return;
		}
		currentWatchlist.putIntValue(slot, stockNumber);
		showLoadingDialog();
		RequestLauncher.getInstance();
		RequestLauncher.removeFromWatchlist(this, currentWatchlist);
	}

	/** Fills the watchlist tab (through WatchlistListHandler). */
	public final void populateWatchlists(ArrayList<WatchItem> watchItems)
	{
		listTable.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		int i = 0;
		if (watchItems != null)
		{
			for (WatchItem item : watchItems)
			{
				View row = inflater.inflate(R.layout.snapshot_watchlist_row, listTable, false);
				row.setBackgroundColor(Color.parseColor(i % 2 != 0 ? "#131A28" : "#2C3544"));
				TextView name = (TextView) row.findViewById(R.id.snapshotWatchlistName);
				name.setText(item.getName());
				row.setTag(item);
				row.setOnClickListener(this);
				row.setOnTouchListener(new FocusTouchListener(this));
				Button delete = (Button) row.findViewById(R.id.snapshotDeleteButton);
				delete.setTag(item);
				delete.setOnClickListener(this);
				delete.setVisibility(editing ? View.VISIBLE : View.GONE);
				listTable.addView(row);
				i++;
			}
		}
		addFooter(listTable);
		uiHandler.post(new DialogDismissTask(this));
	}

	/** Shows one watchlist (through SnapshotWatchlistHandler) and asks for its quotes. */
	public final void updateWatchItem(WatchItem watchItem)
	{
		if (watchItem == null)
			return;
		currentWatchlist = watchItem;
		if (titleView != null)
			titleView.setText(watchItem.getName());
		watchlistTable.removeAllViews();
		rowIndexByCode.clear();
		updateTimeView.setText("");
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<String> codes = new ArrayList<String>();
		int row = 0;
		// A watchlist without stocks has no slot map.
		TreeMap<Integer, Integer> slots = watchItem.getIntValues() != null ? watchItem.getIntValues() : new TreeMap<Integer, Integer>();
		for (Integer key : slots.keySet())
		{
			int number = slots.get(key).intValue();
			if (number == 0)
				continue;
			View rowView = inflater.inflate(R.layout.snapshot_stock_row, watchlistTable, false);
			rowView.setBackgroundColor(Color.parseColor(row % 2 != 0 ? "#131A28" : "#2C3544"));
			((TextView) rowView.findViewById(R.id.snapshotStockCode)).setText(String.format("%05d", number));
			rowView.setTag(Integer.valueOf(number));
			rowView.setOnClickListener(this);
			rowView.setOnTouchListener(new FocusTouchListener(this));
			Button delete = (Button) rowView.findViewById(R.id.snapshotDeleteButton);
			delete.setTag(key);
			delete.setOnClickListener(this);
			delete.setVisibility(editing ? View.VISIBLE : View.GONE);
			watchlistTable.addView(rowView);
			rowIndexByCode.put(String.valueOf(number), Integer.valueOf(row));
			codes.add(String.format("%05d", number));
			row++;
		}
		addFooter(watchlistTable);
		uiHandler.post(new DialogDismissTask(this));
		if (!codes.isEmpty())
			requestQuotes(codes);
	}

	private void requestQuotes(ArrayList<String> codes)
	{
		ArrayList<String> fields = new ArrayList<String>();
		fields.add("A2");
		fields.add("Q3");
		fields.add("Q11");
		fields.add("Q12");
		fields.add("Q8");
		byte language = (byte) (PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1) + 1);
		ChartImageLoader.getInstance();
		ChartImageLoader.loadQuotes(AccountSession.getInstance().getBroker(), AccountSession.getInstance().getUser(),
				AccountSession.getInstance().getTarget(), LanguageCodes.getLanguageCode(language),
				AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I"), codes, fields);
	}

	/** Fills one stock row with its snapshot quote (from RowUpdateTask). */
	final void updateRow(int rowNo, QuoteItem entry)
	{
		View row = watchlistTable.getChildAt(rowNo);
		if (row == null)
			return;
		((TextView) row.findViewById(R.id.snapshotStockName)).setText(entry.getShortName() != null ? entry.getShortName() : "");
		TextView last = (TextView) row.findViewById(R.id.snapshotStockLast);
		TextView change = (TextView) row.findViewById(R.id.snapshotStockChange);
		TextView volume = (TextView) row.findViewById(R.id.snapshotStockVolume);
		if (!Float.isNaN(entry.getLastPrice()))
		{
			last.setText(NumberFormatter.formatFloat(43, entry.getLastPrice()));
			change.setText(NumberFormatter.formatFloat(44, entry.getChange()) + "(" + NumberFormatter.formatFloat(45, entry.getChangePercent()) + "%)");
			change.setTextColor(Color.parseColor(entry.getChange() > 0.0F ? ColorScheme.colorGreen
					: entry.getChange() < 0.0F ? ColorScheme.colorRed : ColorScheme.colorWhite));
		}
		else
		{
			last.setText("");
			change.setText("");
		}
		volume.setText(entry.getField("Q8") != null ? entry.getField("Q8") : "");
	}

	/** Shows the time of the last quotes (from RowUpdateTask). */
	final void showUpdateTime(String time)
	{
		updateTimeView.setText(getText(R.string.localTimeStampPrefix) + (time != null ? time : ""));
	}

	private void addFooter(TableLayout table)
	{
		View footer = LayoutInflater.from(this).inflate(R.layout.index_disclaimer_row, table, false);
		footer.setId(R.id.snapshotWatchlistFooter);
		footer.setOnClickListener(this);
		table.addView(footer);
	}

	private void setEditing(boolean state)
	{
		editing = state;
		TableLayout table = PAGE_ID_SPECIFY_WATCHLIST.equals(watchlistTabHost.getCurrentTabTag()) ? watchlistTable : listTable;
		for (int i = 0; i < table.getChildCount(); i++)
		{
			View button = table.getChildAt(i).findViewById(R.id.snapshotDeleteButton);
			if (button != null)
				button.setVisibility(editing ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == 102)
		{
			if (PAGE_ID_SPECIFY_WATCHLIST.equals(watchlistTabHost.getCurrentTabTag()))
			{
				currentWatchlist = null;
				watchlistTabHost.setCurrentTabByTag(PAGE_ID_WATCHLISTS_NAME);
			}
			else if (ColumnSplitter.isInSecondGroup((short) 3))
			{
				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 3)).requestFocus();
			}
		}
		else if (v.getId() == 101)
		{
			try
			{
				if (PAGE_ID_WATCHLISTS_NAME.equals(watchlistTabHost.getCurrentTabTag()))
					new AddStockDialog(this, this).show();
				else
					new WatchlistPickerDialog(this, this).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (v.getId() == 103)
		{
			setEditing(!editing);
		}
		else if (v.getId() == R.id.snapshotWatchlistFooter)
		{
			if ((Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT") != null)
			{
				try
				{
					new DisclaimerDialog(this).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (v.getId() == R.id.snapshotDeleteButton)
		{
			showLoadingDialog();
			if (v.getTag() instanceof WatchItem)
			{
				// Deleting the default portfolio also forgets it.
				String key = AccountSession.getInstance().getUserId() + "|DEFAULT_PORTFOLIO";
				if (PreferenceStore.getInt(this, Prefs.activeLanguage, key, -1) == ((WatchItem) v.getTag()).getStockId())
					PreferenceStore.put(this, Prefs.activeLanguage, key, -1);
				RequestLauncher.getInstance();
				RequestLauncher.fetchQuote(this, ((WatchItem) v.getTag()).getStockId());
			}
			else if (currentWatchlist != null)
			{
				currentWatchlist.putIntValue(((Integer) v.getTag()).intValue(), 0);
				RequestLauncher.getInstance();
				RequestLauncher.removeFromWatchlist(this, currentWatchlist);
			}
		}
		else if (v.getParent() == listTable && v.getTag() instanceof WatchItem && !editing)
		{
			showLoadingDialog();
			currentWatchlist = (WatchItem) v.getTag();
			watchlistTabHost.setCurrentTabByTag(PAGE_ID_SPECIFY_WATCHLIST);
		}
		else if (v.getParent() == watchlistTable && v.getTag() instanceof Integer && !editing)
		{
			// The quote page picks the code up from ValueStore when it resumes.
			ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", String.format("%05d", ((Integer) v.getTag()).intValue()));
			parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
		}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		editing = false;
		showTitleBar();
		if (PAGE_ID_WATCHLISTS_NAME.equals(tabId))
		{
			watchlistTable.removeAllViews();
			rowIndexByCode.clear();
			fetchWatchlists();
		}
		else
		{
			fetchCurrentWatchlist();
		}
	}

	// Watchlist service answers, on its threads

	@Override
	public final void onListFetched(ArrayList<WatchItem> items)
	{
		new Thread(new ListSender(items, listHandler)).start();
	}

	/** A watchlist was created (item) or deleted (null). */
	@Override
	public final void onItemFetched(WatchItem item)
	{
		fetchWatchlists();
	}

	/** One watchlist with its stocks. */
	@Override
	public final void onItemUpdated(WatchItem item)
	{
		new Thread(new SingleItemSender(item, itemHandler)).start();
	}

	/** A watchlist was edited. */
	@Override
	public final void onItemDeleted(WatchItem item)
	{
		fetchCurrentWatchlist();
	}

	@Override
	public final void onFailed(int request)
	{
		uiHandler.post(new DialogDismissTask(this));
	}

	@Override
	public final void onResult(ResultItem result)
	{
		if (result != null && result.getRecords() != null)
			uiHandler.post(new RowUpdateTask(this, result.getRecords().iterator(), result));
	}

	@Override
	public void onResume()
	{
		Navigator.getInstance().addListener(Short.valueOf((short) 203), this);
		if (subscriptionId == -1)
			subscriptionId = AppConfig.getInstance().allocateSessionId();
		ChartImageLoader.getInstance().addListener(subscriptionId, this);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		ChartImageLoader.getInstance().removeListener(subscriptionId);
		AppConfig.getInstance().releaseSessionId(subscriptionId);
		subscriptionId = -1;
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onClose()
	{
		Navigator.getInstance().removeListener(Short.valueOf((short) 203));
		finish();
	}
}
