/*
 * Shows a two-tab screen inside a parent tab: the first tab lists the user's watchlists, and the
 * second lists the stocks of one chosen watchlist with bid, ask, spread, volume, high and low
 * cells fed by a streaming feed. onResume checks the MT_STOCK_WATCH right, allocates a session id,
 * registers the activity with EventBus under that id and asks RequestLauncher for the watchlists;
 * onPause undoes each of those steps, so listeners and the session id live only between the two
 * calls. populateWatchlists and populateStocks rebuild the tables and refill the shared state:
 * stockRowIndex, selectedCodes, stockCount and firstEmptySlot. Feed callbacks resolve a row
 * through stockRowIndex and post the view change to uiHandler. Edit mode is held in editing and
 * the static actionMode, which together choose the title bar variant, which row buttons show and
 * whether rows take clicks.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.streamer.watchlist.controller.StockAdapter;
import com.evvevik.gui.streamer.watchlist.controller.WatchlistAdapter;
import com.evvevik.gui.streamer.watchlist.dialog.NewWatchlistDialog;
import com.evvevik.gui.streamer.watchlist.dialog.StockPickerDialog;
import com.evvevik.gui.streamer.watchlist.task.FetchTask;
import com.evvevik.gui.streamer.watchlist.task.LoadTask;
import com.evvevik.gui.view.RadioGroupFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.exception.RequestException;
import com.evvevik.api.model.Instrument;
import com.evvevik.api.listener.ListListener;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.listener.WatchlistListener;
import com.evvevik.request2.AppConfig;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.ReferenceData;
import com.evvevik.request2.RequestSender;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.ListEvent;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.request3.WatchItem;
import com.evvevik.j.service.RequestLauncher;
import com.evvevik.j.service.WatchlistManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamingWatchlistPageActivity extends MTActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener,
		SnapshotListener, PriceListener, TickListener, WatchlistListener, ListListener, QuoteListener, com.evvevik.request3.WatchlistListener, CloseListener {
	
	/**
	 * Tags of the two tabs in watchlistTabHost; every branch on the current tab compares the tag
	 * against these with equalsIgnoreCase.
	 */
	private static final String PAGE_ID_WATCHLISTS_NAME = "watchlists_name";
	private static final String PAGE_ID_SPECIFY_WATCHLIST = "specify_watchlist";
	
	/**
	 * Tab host of the parent tab's activity, set in refreshView; onCheckedChanged uses it to
	 * switch to the market information tab.
	 */
	private TabHost marketTabHost;
	private TabHost watchlistTabHost;
	/**
	 * Read from the intent extra "parent_tab" in refreshView. It supplies the label view that each
	 * title bar attaches to, and the host activity whose tab group the clicks navigate.
	 */
	private TabHeader parentTab;
	
	/**
	 * Footer row last inflated by either populate method; onClick compares a tapped view against
	 * it to open the disclaimer.
	 */
	private View footerView;
	/**
	 * True while the current table is in edit mode. The view with id 103 toggles it, and tab
	 * changes and onPause reset it to false. While it is true, row click listeners are cleared, so
	 * taps reach only the row buttons.
	 */
	private boolean editing;
	
	private Button infoButton;
	
	/**
	 * Holds one TableRow for each slot of currentWatchlist and a footer row as the last child, so
	 * loops over it stop one child short.
	 */
	TableLayout stockTable;
	private boolean showDetail;
	private RadioGroup subMenuGroup;
	private RadioGroupFactory radioHelper;
	
	/**
	 * Because the field is static, its value outlives this instance and is shared by every
	 * instance. onTabChanged and onPause reset it to 1. showTabPopup and populateStocks read it to
	 * choose the title bar variant and the button visibility.
	 */
	private static short actionMode = 1; //1:normsl mode, 2: remove mode
	
    /**
     * Text view with id 100 inside the title bar attached in loadData; it may be null, so every
     * writer checks it first.
     */
    private TextView titleView;
    
    //watchlists
    private TableLayout watchlistTable;
    private WatchlistAdapter watchlistController;
    
    //speicify watchlist
    private StockAdapter stockController;
    //watchlistCode:rowIndex
    private HashMap<Integer, Integer> watchlistRowIndex;
    //stockCode:rowIndex
    HashMap<Integer, Integer> stockRowIndex;
    //selected stockCodes
    private ArrayList<Integer> selectedCodes;
    //cached info
    private ArrayList<Instrument> stockInfos;
    
    //keep current instrumentCode:quote
    HashMap<Integer, QuoteSnapshotResponse> quoteCache;
    
    /**
     * Watchlist whose stocks the second tab shows. onItemUpdated and onItemDeleted set it, and
     * leaving the stock tab through id 102 clears it. Any change to a slot is sent as the whole
     * watchlist through RequestLauncher.removeFromWatchlist.
     */
    private WatchItem currentWatchlist;
    
    /**
     * Number of slots, filled or empty, that populateStocks last built; addStockToWatchlist stops
     * appending once it reaches 20.
     */
    private int stockCount;
    /**
     * Index of the first slot whose code is 0 in the last populated watchlist, or -1 when there is
     * none. For the slots [5, 0, 7, 0] it is 1.
     */
    private int firstEmptySlot;
    
    private Handler uiHandler = null;
    ProgressDialog progressDialog;
    /**
     * -1 means no session is held. onResume allocates a session and onPause releases it and writes
     * -1 back. Every RequestSender call and EventBus registration is keyed by this value.
     */
    private byte sessionId = (byte)-1;
    
    /**
     * Shows or hides the row buttons of the given table when the edit mode changes.
     */
    private void toggleRowButtons(final TableLayout table) {
    	// Fewer than two children means the table holds only the footer or nothing at all, so
    	// there are no data rows to change.
    	if (table == null || table.getChildCount() <= 1) {
			return;
		}
    	
    	View row;
		Button titleButton;
		Button infoButton;
		
		for (int i = 0; i < table.getChildCount() - 1; i ++) {//except the footer
			row = table.getChildAt(i);
			
			// On the stock tab, only rows tagged (byte) 0 are toggled; populateStocks gives that
			// tag to filled slots, and empty slots, tagged 1, keep their buttons as they are. On a
			// tab other than the two known ones, nothing is toggled.
			if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
				if (row.getTag() == null || ((Byte) row.getTag()).byteValue() != (byte) 0) {
					continue;
				}
			} else if (!PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
				continue;
			}
			
			// titleButton flips between VISIBLE and GONE, and an INVISIBLE one is left as it is.
			// clearAnimation first stops any zoom or slide that onClick started on the button.
			titleButton = (Button)row.findViewById(R.id.titleButton);
			titleButton.clearAnimation();
			if (titleButton.getVisibility() == Button.VISIBLE) {
				titleButton.setVisibility(Button.GONE);
			}
			else if (titleButton.getVisibility() == Button.GONE) {
				titleButton.setVisibility(Button.VISIBLE);
			}
			// This pass only ever hides infoButton, so toggling edit mode in either direction also
			// closes any info button that was open.
			infoButton = (Button)row.findViewById(R.id.infoButton);
			infoButton.clearAnimation();
			if (infoButton.getVisibility() == Button.VISIBLE) {
				infoButton.setVisibility(Button.GONE);
			}
			else {
				infoButton.getVisibility();
			}
		}
    }

  public StreamingWatchlistPageActivity() {
		// The same (short) 102 is the Navigator key used in onResume and onClose, so
		// these values must stay equal.
		super((short) 102);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The content view is set before super.onCreate, so any findViewById that the base class's
	    // onCreate does finds these views.
	    setContentView(R.layout.streaming_watchlist_with_title_bar);
		super.onCreate(savedInstanceState);
		// Created on the thread running onCreate, which is the main thread, so every Runnable that
		// the feed callbacks post here runs on it and may change views.
		uiHandler = new Handler();
	}

    @Override
    public final void onReferenceDataLoaded() {
    	// Reached after onResume registers this activity as refreshable because the reference data
    	// was not yet loaded. It caches the instrument list that getStockName and
    	// checkAndSetVolumeTurnover read.
    	stockInfos = ReferenceData.getInstance().getInstruments();
    	if  (progressDialog != null) {
        // The listener set in showProgressDialog is detached first so that this dismissal does not
        // run it. The field is then nulled so the next showProgressDialog builds a fresh dialog.
        progressDialog.setOnDismissListener(null);
			CommonUtils.dismissDialog(progressDialog);
			progressDialog = null;
    	}
    }

	@Override
	protected final void loadData() {
        // Drawables of the parent tab's label view are unbound and a collection is requested
        // before a new title bar of variant 9 is attached there. The title text is then found by
        // id 100 inside the returned bar.
        View titleTab = parentTab.getLabelView();
		ViewUtils.unbindDrawables(titleTab);
		System.gc();

        titleView = (TextView) ActivityLauncher.getInstance().attachTitleBar(this, titleTab, (short) 9, this).findViewById(100);
	}
	
	
    @Override
    public final void onListFetched(ArrayList<WatchItem> watchItems) {
    	// Each fetch starts a new thread that runs LoadTask with the fetched items and
    	// watchlistController; nothing here waits for or stops an earlier thread.
    	LoadTask loader = new LoadTask(watchItems, watchlistController);
    	
    	Thread loaderThread = new Thread(loader);
    	loaderThread.start();
	}
    
	private void showProgressDialog() {
		// Only one dialog exists at a time: a non-null progressDialog stops a second one from
		// being built. The dialog cannot be cancelled by the user, so only code closes it.
		if (progressDialog == null) {
			progressDialog = CommonUtils.showProgressDialog(this, getText(R.string.loading).toString());
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new DialogDismissListener(this));
		}
	}
	
	@Override
	protected final void initViews() {
    	View root = findViewById(R.id.rootView);
    	this.radioHelper = new RadioGroupFactory(this, root);
    	
    	watchlistTabHost = (TabHost) findViewById(R.id.watchlistTabHost);
    	// setup() must run before tabs are added when a TabHost is not inside a TabActivity.
    	watchlistTabHost.setup();
    	
    	// Tabs are added only when the widget has none, so running initViews again does not
    	// duplicate them. The tab-change listener is attached together with them.
    	if (watchlistTabHost != null && watchlistTabHost.getTabWidget().getChildCount() == 0) {
	    	TabHost.TabSpec tab1 = watchlistTabHost.newTabSpec(PAGE_ID_WATCHLISTS_NAME);
	    	tab1.setContent(R.id.WatchlistsTab);
	    	tab1.setIndicator("Watchlist Name");
	    	watchlistTabHost.addTab(tab1);
	    	
	    	TabHost.TabSpec tab2 = watchlistTabHost.newTabSpec(PAGE_ID_SPECIFY_WATCHLIST);
	    	tab2.setContent(R.id.SpecifyTab);
	    	tab2.setIndicator("Specify Watchlist");
	    	watchlistTabHost.addTab(tab2);
	    	
	    	watchlistTabHost.setOnTabChangedListener(this);
    	}
    	
    	editing = false;
    	
    	watchlistTable = (TableLayout)findViewById(R.id.WatchlistsTable);
    	watchlistController = new WatchlistAdapter(this);

    	
    	stockTable = (TableLayout)findViewById(R.id.StockTable);
    	stockController = new StockAdapter(this);

    	// Decides whether the detail row under each stock row shows. It is stored under the active
    	// language preference, and the view with id 106 toggles it.
    	showDetail = PreferenceStore.getBoolean(this, Prefs.activeLanguage, "SPECIFY_WATCHLIST_SHOW_DETAIL");
    	
    	// The indexes start empty; populateStocks refills them for each watchlist and onResume
    	// clears them.
    	watchlistRowIndex = new HashMap<Integer, Integer>();
        stockRowIndex = new HashMap<Integer, Integer>();
        selectedCodes = new ArrayList<Integer>();
        quoteCache = new HashMap<Integer, QuoteSnapshotResponse>();
        stockCount = 0;
        firstEmptySlot = -1;
    }

	@Override
	protected final void onLanguageChanged() {

		AccountSession.getInstance();
    	// Labels are set only for users with MT_STOCK_WATCH. Without that right, onResume replaces
    	// the whole layout with the no-permission page after this method runs.
    	if (AccountSession.getAccessRights().contains("MT_STOCK_WATCH")) {
			TextView watchlistLabel = (TextView) findViewById(R.id.L_swt);
			watchlistLabel.setText(R.string.stringId_processingWatchlist);
			TextView spreadLabel = (TextView) findViewById(R.id.L_spread);
			spreadLabel.setText(R.string.stringId_processingSpread);
			TextView tradedLabel = (TextView) findViewById(R.id.L_traded);
			tradedLabel.setText(R.string.stringId_processingTraded);
			TextView lowLabel = (TextView) findViewById(R.id.L_low);
			lowLabel.setText(R.string.stringId_processingLow);
			TextView highLabel = (TextView) findViewById(R.id.L_high);
			highLabel.setText(R.string.stringId_processingHigh);
    	}
    }

    @Override
    protected final void refreshView() {
    	// The intent must carry "parent_tab", or the next line fails on null. Every later use of
    	// parentTab relies on this method having run.
    	parentTab = (TabHeader)getIntent().getSerializableExtra("parent_tab");
		marketTabHost = parentTab.getActivity().getTabHost();
    	
    	
    	AccountSession.getInstance();
    	// The parent tab's content shows only for users with MT_TELETEXT and is hidden otherwise.
    	if (!AccountSession.getAccessRights().contains("MT_TELETEXT")) {
    		parentTab.getContentView().setVisibility(View.GONE);
    	}
    	else {
    		parentTab.getContentView().setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onClick(View v) {

    	// On the first tab, the view with id 102 moves focus to the tab just before
    	// ColumnSplitter.splitIndex in the parent tab group, but only when column 3 is in the
    	// second group. On the stock tab, it returns to the watchlist tab.
    	if (v.getId() == 102) {
    		if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
    			if (ColumnSplitter.isInSecondGroup((short) 3)) {
    				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.splitIndex - 1).requestFocus();
    			}
    		} else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
				
				// Changing the tab runs onTabChanged, which resets edit state, attaches the
				// watchlist title bar and refetches the watchlists before the title text is reset
				// below.
				watchlistTabHost.setCurrentTabByTag(PAGE_ID_WATCHLISTS_NAME);
				
				if (titleView != null) {
					titleView.setText(R.string.p_watchListScreen_watchlists);
					currentWatchlist = null;
				}
                // The shown codes are released as the stock tab is left. selectedCodes itself
                // keeps them until the next populateStocks or onResume.
                releaseSubscriptions();
    		}
    	} else if (v.getId() == 101) {
            //watchlist or specify watchlist
    		if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
    			// The view with id 101 opens NewWatchlistDialog on the first tab and
    			// StockPickerDialog on the stock tab. Any failure to build or show the dialog is
    			// only logged.
    			try {
					NewWatchlistDialog dialog = new NewWatchlistDialog(this, this);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		} else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
    			try {
					StockPickerDialog dialog = new StockPickerDialog(this, this);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	} else if (v.getId() == 103) {
    		// The view with id 103 flips edit mode first, so the branches below and
    		// updateRowListeners see the new value.
    		if (editing) {
    			editing = false;
    		}
    		else {
    			editing = true;
    		}

    		if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
	    		//click, all button arange as remove mode
	    		toggleRowButtons(watchlistTable);
				updateRowListeners(watchlistTable);
    		} else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
		
				// Leaving edit mode runs unsubscribeStock for every shown code, while entering it
				// runs releaseSubscriptions. The two paths send different sets of requests for the
				// same codes.
				if (editing == false) {
					//quit
					if (selectedCodes != null && !selectedCodes.isEmpty()) {
						for (Integer securityCode : selectedCodes) {
							unsubscribeStock(securityCode);
						}
					}
				}
				else {
					//enter
					releaseSubscriptions();
				}
				
				// actionMode flips between 1 and 2 before showTabPopup, so the title bar variant
				// (11 or 12) matches the new mode. toggleRowButtons then runs before
				// updateRowListeners.
				if (actionMode == 1) {//use action mode to control
					actionMode = 2;
				}
				else if (actionMode == 2) {
					actionMode = 1;
				}
				showTabPopup(PAGE_ID_SPECIFY_WATCHLIST);
				//click, all button arange as remove mode
				toggleRowButtons(stockTable);
				updateRowListeners(stockTable);
    		}
				
    	} else if (v.getId() == 106) {
			// The view with id 106 flips showDetail, updates the header row and shows or hides the
			// detail row of each stock row except the footer. The choice is then saved under the
			// key that initViews reads.
			if (showDetail) {
				showDetail = false;
			}
			else {
				showDetail = true;
			}
			refreshDetailHeader();
			
			boolean flag = showDetail;
            if (stockTable != null && stockTable.getChildCount() > 1) {
                TableRow detailView;
                for (int i = 0; i < stockTable.getChildCount() - 1; i ++) {//avoid the footer
                    detailView = (TableRow) stockTable.getChildAt(i).findViewById(R.id.streaming_detail_row);
                    if (!flag && detailView.getVisibility() == View.VISIBLE) {
                        detailView.setVisibility(View.GONE);
                    }
                    else if (flag && detailView.getVisibility() == View.GONE) {
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
            }
			PreferenceStore.put(this, Prefs.activeLanguage, "SPECIFY_WATCHLIST_SHOW_DETAIL", showDetail);
		    
	    } else if (v.equals(infoButton) || v.equals(footerView)) {

            // A tap on a footer row or on the infoButton field opens the disclaimer, but only
            // while a context is stored in ValueStore under "STREAMER_TAB_ACTIVITY_CONTEXT"; a
            // failure to show it is only logged.
            if ((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT") != null) {
                try {
                    DisclaimerDialog dialog = new DisclaimerDialog(this);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}  else if (v.getId() == R.id.titleButton) {
			// A row's titleButton toggles that row's infoButton with zoom and slide animations.
			// The button's parent is the row wrapper that holds both buttons, and the titleButton
			// itself stays visible.
			View ancestor = (View)v.getParent();
			Button infoButton = (Button)ancestor.findViewById(R.id.infoButton);
			
			if (infoButton.getVisibility() == View.VISIBLE) {
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_out));
				infoButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out));
				infoButton.setVisibility(View.GONE);
			}
			else if (infoButton.getVisibility() == View.GONE) {
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));
				infoButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
				infoButton.setVisibility(View.VISIBLE);
			}
			v.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.infoButton) {
			// The view two parents up from the tapped button is searched for the name or code text
			// of its row.
			View ancestor = (View)v.getParent().getParent();
			
			if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {
				TextView nameTextView = (TextView) ancestor.findViewById(R.id.watchItemName);
				if (nameTextView.getTag() != null) {
					int watchItemId = ((Integer)nameTextView.getTag()).intValue();
					// If the watchlist being deleted is the stored default for this user, the
					// default is reset to -1 first. The key is the user id followed by
					// "|DEFAULT_PORTFOLIO".
					if (PreferenceStore.getInt(this, Prefs.activeLanguage, (AccountSession.getInstance().getUserId() + "|DEFAULT_PORTFOLIO"), -1) == watchItemId) {
						PreferenceStore.put(this, Prefs.activeLanguage, (AccountSession.getInstance().getUserId() + "|DEFAULT_PORTFOLIO"), -1);
					}
					// The watchlist id read from the name's tag is passed to
					// RequestLauncher.fetchQuote. A name without a tag sends nothing.
					RequestLauncher.getInstance();
					RequestLauncher.fetchQuote(this, watchItemId);
				}
			}
			else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(watchlistTabHost.getCurrentTabTag())) {

				// On the stock tab, the slot of the tapped code is found through stockRowIndex and
				// set to 0 in currentWatchlist, and the whole watchlist is then sent. For
				// stockRowIndex {700:2} and tag 700, slot 2 becomes 0. A missing tag or an unknown
				// code throws, and the throw is ignored.
				TextView codeTextView = (TextView) ancestor.findViewById(R.id.code);
				if (currentWatchlist != null) {
					try {
						currentWatchlist.putIntValue(stockRowIndex.get(codeTextView.getTag()).intValue(), 0);
						RequestLauncher.getInstance();
						RequestLauncher.removeFromWatchlist(this, currentWatchlist);
					} catch(Exception e) {
						//code exception
					}
				}
			}
		} else if (v.getParent() == watchlistTable) {
			//login check here
			if (LoginChecker.getInstance().isLoggedIn()) {
				// A tap on a watchlist row, whose parent is watchlistTable, acts only when logged
				// in. The dialog goes up and the stock tab is shown. The id from the name's tag
				// goes to fetchSecurity, and the title shows the watchlist name.
				showProgressDialog();
				
				//show the stock list
				watchlistTabHost.setCurrentTabByTag(PAGE_ID_SPECIFY_WATCHLIST);
                try {
                    // fetch stock list(rq) information from this watchlist
                    TextView nameText = (TextView) v.findViewById(R.id.watchItemName);
                    RequestLauncher.getInstance();
                    RequestLauncher.fetchSecurity(this, ((Integer)nameText.getTag()).intValue());
                    if (titleView != null) {
                        titleView.setText(nameText.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		} else if (v != null && v.getParent() != null && v.getParent().getParent() != null && v.getParent().getParent() == stockTable) {
			// Reached for a tap on a stock row wrapper, which sits two levels under stockTable.
			// The wrapper's tag is the slot's code, set in populateStocks, and empty slots carry
			// 0.
			TextView nameText = (TextView) v.findViewById(R.id.code);

			try {
				// The pattern matches only when the whole text shown in the row is digits.
				Pattern p = Pattern.compile("\\d+");
				
				Matcher m = p.matcher(nameText.getText());
				
				// Any non-zero tag below 1000000 opens the stock under column 2. For example, a
				// tag of 700 is stored as "00700" and opens it, while a tag of 1000000 falls through to the
				// name test below.
				if (v.getTag() != null && ((Integer)v.getTag()).intValue() != 0 && ((Integer)v.getTag()).intValue() < 1000000) {
					ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", String.format("%05d", ((Integer) v.getTag()).intValue()));

					parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
				} else if (!m.matches() && !"".equalsIgnoreCase(nameText.getText().toString())) {
					// A row whose text is not empty and not all digits opens the tab under column
					// 5, but only when column 5 is in the first group. Any failure in this block,
					// such as a tag that is not an Integer, is ignored.
					if (ColumnSplitter.isInFirstGroup(Short.valueOf((short) 5))) {
						parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 5)).performClick();
					}
				}
			}
			catch(Exception e) {
			}
		}
	}
	
	/**
	 * Sends four requests for one code under the current session: an instrument request, a toggle
	 * of type 1 with true and then with false, and a trade request. Each request has its own try,
	 * so one failure does not stop the rest, and failures are only logged.
	 */
	private void unsubscribeStock(int code) {
		try {
			RequestSender.getInstance();
			RequestSender.submitInstrumentRequest(sessionId, code);
		} catch (RequestException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			RequestSender.getInstance();
			RequestSender.sendToggleWithType(sessionId, true, code, (byte) 1);
		} catch (RequestException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			RequestSender.getInstance();
			RequestSender.sendToggleWithType(sessionId, false, code, (byte) 1);
		} catch (RequestException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			RequestSender.getInstance();
			RequestSender.submitTradeRequest(sessionId, code);
		} catch (RequestException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Subscribes the streams of every stock the list shows, once the progress dialog is gone.
	 */
	void sendRequests() {
		// Codes are processed in list order; a null list sends nothing.
		if (selectedCodes != null) {
			for (Integer securityCode : selectedCodes) {
				unsubscribeStock(securityCode);
			}
		}
	}

	/**
	 * Shows turnover in place of volume on the row of an instrument traded without lots (an
	 * index), volume on the others.
	 */
	void checkAndSetVolumeTurnover(int securityCode) {
		// The last instrument with a matching id decides. A lot size of 1 or 0 shows turnover, and
		// a lot size of 100 shows volume. A code missing from stockInfos, or a null stockInfos,
		// leaves byTurnover false and shows volume.
		boolean byTurnover = false;
		if (stockInfos != null) {
			for (Instrument instrument : stockInfos) {
				if (instrument.getId() == securityCode) {
					byTurnover = instrument.getLotSize() <= 1;
				}
			}
		}
		// stockRowIndex must hold the code; otherwise get returns null and the unboxing throws.
		View row = stockTable.getChildAt(stockRowIndex.get(securityCode));
		row.findViewById(R.id.traded_volume).setVisibility(byTurnover ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.turnoverView).setVisibility(byTurnover ? View.VISIBLE : View.GONE);
	}

	private void fetchWatchlistStocks(WatchItem watchlist) {
		// Each call starts a new thread that runs FetchTask with the watchlist and
		// stockController.
		FetchTask fetcher = new FetchTask(watchlist, stockController);
		new Thread(fetcher).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the sub-menu group built in onResume is handled. The checked id is stored on the
		// parent activity's intent and the tab under column 5 is clicked. When column 5 is not in
		// the first group, the market tab host also switches to "streaming_market_information".
		if (group == subMenuGroup) {
			getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);
			View menuTab = parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 5));
			menuTab.performClick();
            if (!ColumnSplitter.isInFirstGroup(Short.valueOf((short) 5))) {
                marketTabHost.setCurrentTabByTag("streaming_market_information");
            }

		}
	}
	
    /**
     * Shows or hides the detail header row.
     */
    private void refreshDetailHeader() {
    	// The local footerView here is the header table, and it hides the field of the same name.
    	TableLayout footerView = (TableLayout) findViewById(R.id.SpecifyHeaderTable);
    	TableRow pickerView = (TableRow)footerView.findViewById(R.id.I_show_detail);
    	if (showDetail) {
    		pickerView.setVisibility(View.VISIBLE);
    	}
    	else {
    		pickerView.setVisibility(View.GONE);
    	}
    }

    /**
     * Sets or clears the row click listeners depending on the edit mode.
     */
    private void updateRowListeners(final TableLayout table) {
        if (table == null || table.getChildCount() == 0) {
            return;
        }
        
    	// Unlike toggleRowButtons, this loop walks every child, footer included. Only TableRow
    	// children are touched, so the footer changes only if its inflated root is a TableRow.
    	for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i) instanceof TableRow) {
				TableRow row = (TableRow) table.getChildAt(i);
				if (editing) {//apply remove listener
					row.setOnClickListener(null);
				}
				else {
					row.setOnClickListener(this);
				}
				// Rows tagged with a Byte are stock rows from populateStocks, and their first
				// child, the wrapper, gets the same listener as the row. Watchlist rows carry no
				// tag, so only the row itself changes.
				if (row.getTag() instanceof Byte && row.getChildCount() > 0) {
					row.getChildAt(0).setOnClickListener(editing ? null : this);
				}
			}
		}
    }
    
    public final void populateWatchlists(ArrayList<WatchItem> watchItems) {
    	// The table is cleared even for a null or empty list, which then leaves only the footer.
    	if (watchlistTable != null) {
    		watchlistTable.removeAllViews();
    		watchlistTable.setStretchAllColumns(true);
    	}
        
		 if (watchItems != null && !watchItems.isEmpty()) {
		 
		 if (watchlistTable != null) {
	    		watchlistTable.removeAllViews();
	    		watchlistTable.setStretchAllColumns(true);
	     }
		 
             LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             
             View watchlistElement = null;
             View mainElement = null;
             TextView name;
             RelativeLayout wrapper;

             int i = 0;
             for (WatchItem item : watchItems) {
            	 // Maps each watchlist id to its row index. This method does not clear the map;
            	 // onResume does.
            	 watchlistRowIndex.put(item.getStockId(), i);

            	 TableRow row = new TableRow(this);
            	 
            	 // Odd and even rows get two different backgrounds, so the rows alternate.
            	 if (i%2 != 0) {
            		 row.setBackgroundColor(Color.parseColor("#131A28"));
            	 }
            	 else {
            		 row.setBackgroundColor(Color.parseColor("#2C3544"));
            	 }
            	 
            	 watchlistElement = inflater.inflate(R.layout.row_wrapper, null);
            	 mainElement = inflater.inflate(R.layout.watchlist_row, null);//row
            	 name = (TextView) mainElement.findViewById(R.id.watchItemName);
            	 name.setTextColor(Color.parseColor("#FFFFFF"));              

                 
            	 // Each setter has its own try, so a failure in one still lets the row be built.
            	 try {
                     name.setText(item.getName());
            	 }catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 
            	 try {
                     // The name's tag holds the watchlist id that onClick reads back for
                     // fetchSecurity and fetchQuote. mainElement's tag holds the WatchItem itself.
                     name.setTag(Integer.valueOf(item.getStockId()));
            	 }catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 try {
                     mainElement.setTag(item);
            	 }catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 
            	 wrapper = (RelativeLayout) watchlistElement;
            	 wrapper.addView(mainElement);
                 
                 Button infoButton = (Button) watchlistElement.findViewById(R.id.infoButton);
                 infoButton.setOnClickListener(this);
                 infoButton.bringToFront();
                 
                 // Both buttons start hidden; in edit mode, toggleRowButtons shows the
                 // titleButton.
                 infoButton.setVisibility(View.GONE);
                 
                 Button titleButton = (Button) watchlistElement.findViewById(R.id.titleButton);
                 titleButton.setOnClickListener(this);
                 titleButton.bringToFront();
                 
                 titleButton.setVisibility(View.GONE);
            	 
                 row.addView(watchlistElement);
                 row.setOnClickListener(this);
                 
                 watchlistTable.addView(row);
                 
            	 i++;
            }
		 }
             
             //inflate footer for adding items
 			 footerView = LayoutInflater.from(this).inflate(R.layout.footer_row, null);
 			 // The footer is added after the rows as the last child, which the loops that skip the
 			 // last child rely on.
 			 footerView.setOnClickListener(this);
 		    
 			 watchlistTable.addView(footerView);

    		//hide dialog
    		if  (progressDialog != null && progressDialog.isShowing()) {
                // dismiss runs any dismiss listener set in showProgressDialog.
                progressDialog.dismiss();
            }
    }
    
    public final void populateStocks(WatchItem watchlist) {
    	// All state for the watchlist is reset before rebuilding: the rows, stockRowIndex,
    	// selectedCodes, quoteCache, stockCount and firstEmptySlot.
    	if (stockTable != null) {
    		stockTable.removeAllViews();
    		stockTable.setStretchAllColumns(true);
    	}
    	
    	if (stockRowIndex != null) {
    		stockRowIndex.clear();
    	}
    	if (selectedCodes != null) {
    		selectedCodes.clear();
    	}
    	if (quoteCache != null) {
    		quoteCache.clear();
    	}
    	
    	stockCount = 0;
    	firstEmptySlot = -1;

           LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           
           View row = null;
           View mainElement = null;
           TextView codeTextView;
           TextView bidVolumeTextView;
           TextView bidPriceTextView;
           TextView spreadTextView;
           TextView askPriceTextView;
           TextView askVolumeTextView;
           TextView tradedVolumeTextView;
           
           TextView highTextView;
           TextView lowTextView;

           RelativeLayout wrapper;
           TableRow detailView;

           int i = 0;
           // One row is built per slot, including empty slots whose code is 0, and getIntValues is
           // read with i as the key. For the slots [700, 0, 5], this yields three rows,
           // stockRowIndex {700:0, 0:1, 5:2}, selectedCodes [700, 5] and firstEmptySlot 1. When
           // several slots are empty, the key 0 holds the last of them.
           for (i = 0; watchlist.getIntValueCount() != 0 && watchlist.getIntValueCount() > i; i++) {
        	   TableRow tableRow = null;
        	   tableRow = new TableRow(this);
        	   stockRowIndex.put(watchlist.getIntValues().get(i), i);
    	   
        	   if (i%2 != 0) {
        		   tableRow.setBackgroundColor(Color.parseColor("#131A28"));
        	   }
        	   else {
        		   tableRow.setBackgroundColor(Color.parseColor("#2C3544"));
        	   }
        	 
        	   row = inflater.inflate(R.layout.row_wrapper, null);
        	   mainElement = inflater.inflate(R.layout.stock_row, null);//field
        	   codeTextView = (TextView) mainElement.findViewById(R.id.code);
        	   bidVolumeTextView = (TextView) mainElement.findViewById(R.id.bid_volume);
        	   bidPriceTextView = (TextView) mainElement.findViewById(R.id.bid_price);
        	   spreadTextView = (TextView) mainElement.findViewById(R.id.spread);
        	   askPriceTextView = (TextView) mainElement.findViewById(R.id.ask_price);
        	   askVolumeTextView = (TextView) mainElement.findViewById(R.id.ask_volume);
            
        	   tradedVolumeTextView = (TextView) mainElement.findViewById(R.id.traded_volume);
            
        	   highTextView = (TextView) mainElement.findViewById(R.id.high);
        	   lowTextView = (TextView) mainElement.findViewById(R.id.low);
            
        	   //initialize name
        	   if (watchlist.getIntValues().get(Integer.valueOf(i)).intValue() != 0) {
        		   // Only filled slots go into selectedCodes, so every later request for all codes
        		   // skips empty slots.
        		   selectedCodes.add(watchlist.getIntValues().get(Integer.valueOf(i)));
        		   
		        
		        // The tag is set after the name, so a failed name lookup blanks the text and
		        // leaves the code view without a tag.
		        try {//exist some that do not have corresponding name
		            codeTextView.setText(getStockName(watchlist.getIntValues().get(Integer.valueOf(i)).intValue()));
		            codeTextView.setTag(watchlist.getIntValues().get(Integer.valueOf(i)));
		        }
	        	catch (NumberFormatException e) {
	           		 codeTextView.setText("");
	           	}
		        catch(Exception e) {
		        	codeTextView.setText("");
		        }
	            
        	    bidPriceTextView.setText("");
        	    bidVolumeTextView.setText("");
        	    spreadTextView.setText("");
        	    askPriceTextView.setText("");
        	    askVolumeTextView.setText("");
        	    tradedVolumeTextView.setText("");
        	    lowTextView.setText("");
        	    highTextView.setText("");

            	   // An instrument request goes out for each filled slot as its row is built. The
            	   // batch request for all codes follows after the loop.
            	   try {
            		   RequestSender.getInstance();
                       RequestSender.submitInstrumentRequest(sessionId, watchlist.getIntValues().get(Integer.valueOf(i)).intValue());
            	   } catch (RequestException e) {
                       e.printStackTrace();
            	   } catch (Exception e) {
            		   e.printStackTrace();
            	   }
            	   // Tag (byte) 0 marks a filled slot and (byte) 1 an empty one; toggleRowButtons
            	   // and updateRowListeners read these tags.
            	   tableRow.setTag((byte) 0);
        	   }//end of exits stock id
        	   else {
        		   // Only the lowest empty index is kept.
        		   if (firstEmptySlot == -1) {
        			   firstEmptySlot = i;
        		   }
        		   
        	       codeTextView.setText("");
        	       bidPriceTextView.setText("");
        	       bidVolumeTextView.setText("");
        	       spreadTextView.setText("");
        	       askPriceTextView.setText("");
        	       askVolumeTextView.setText("");
        	       tradedVolumeTextView.setText("");
        	       lowTextView.setText("");
        	       highTextView.setText("");
        	       tableRow.setTag((byte) 1);
        	   }
        	   detailView = (TableRow) mainElement.findViewById(R.id.streaming_detail_row);
               if (showDetail) {
            	   detailView.setVisibility(View.VISIBLE);
               }
               else {
            	   detailView.setVisibility(View.GONE);
               }
        	   
        	   wrapper = (RelativeLayout) row;
        	   wrapper.addView(mainElement);
            
        	   Button infoButton = (Button) row.findViewById(R.id.infoButton);
        	   infoButton.setOnClickListener(this);
        	   infoButton.bringToFront();
            
        	   Button titleButton = (Button) row.findViewById(R.id.titleButton);
        	   titleButton.setOnClickListener(this);
        	   titleButton.bringToFront();
            
        	   // In mode 1, both buttons start hidden. In mode 2, the titleButton shows only on
        	   // filled slots, which matches toggleRowButtons touching only rows tagged 0.
        	   if (actionMode == 1) {
        		   infoButton.setVisibility(View.GONE);
        		   titleButton.setVisibility(View.GONE);
        	   }
        	   else if (actionMode == 2) {
        		   infoButton.setVisibility(View.GONE);
        		   if (watchlist.getIntValues().get(Integer.valueOf(i)).intValue() != 0)
        		   {
        			   titleButton.setVisibility(View.VISIBLE);
        		   }
        		   else {
        			   titleButton.setVisibility(View.GONE);
        		   }
        	   }
        	   
    		   // The wrapper's tag is the slot's code, and 0 for an empty slot; onClick reads it
    		   // to open the stock.
    		   row.setTag(watchlist.getIntValues().get(Integer.valueOf(i)));
    		   row.setOnClickListener(editing ? null : this);
    		   tableRow.addView(row);
    		   stockTable.addView(tableRow);
		  }
           
           footerView = LayoutInflater.from(this).inflate(R.layout.footer_row, null);
           footerView.setOnClickListener(this);
           
           stockTable.addView(footerView);

           // The loop leaves i equal to the slot count, filled or not.
           stockCount = i;
           try {
        	   RequestSender.getInstance();
        	   // The language id in ValueStore is unboxed to byte, so it must be present and a
        	   // Byte. Otherwise the throw is only logged and no batch request goes out.
        	   RequestSender.requestBatch(sessionId, selectedCodes, (byte)ValueStore.getInstance().get("POWERTICKER_REQUEST_LANGUAGE_ID"));
           } catch (RequestException e1) {
			e1.printStackTrace();
           } catch (Exception e) {
			e.printStackTrace();
           }
    		//hide dialog
    		if  (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
    }

    private void releaseSubscriptions() {
    	// When codes are shown, one refresh request goes out for all of them. Then, for each code,
    	// a switch on, a switch off, a balance request and a news request are sent, each guarded
    	// on its own so one failure does not stop the others. selectedCodes is left unchanged.
    	if (selectedCodes != null && !selectedCodes.isEmpty()) {
			try {
				RequestSender.getInstance();
	        	RequestSender.requestRefresh(sessionId, selectedCodes, (byte)ValueStore.getInstance().get("POWERTICKER_REQUEST_LANGUAGE_ID"));
			} catch (RequestException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	
	    	for (Integer securityCode : selectedCodes) {
				try {
					RequestSender.getInstance();
		        	RequestSender.sendSwitch(sessionId, true, securityCode);
				} catch (RequestException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					RequestSender.getInstance();
		        	RequestSender.sendSwitch(sessionId, false, securityCode);
				} catch (RequestException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					RequestSender.getInstance();
		        	RequestSender.requestBalance(sessionId, securityCode);
				} catch (RequestException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					RequestSender.getInstance();
		        	RequestSender.requestNews(sessionId, securityCode);
				} catch (RequestException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    }
	
	@Override
	public void onTabChanged(String tabId) {
		// Any tab change resets actionMode to 1 before the title bar is chosen and clears editing,
		// so a tab never opens in edit mode.
		actionMode = 1;
		showTabPopup(tabId);
		
		editing = false;
		
		// Returning to the watchlist tab refetches the watchlists and removes every child of
		// stockTable, the footer included.
		if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(tabId)) {
			RequestLauncher.getInstance();
			RequestLauncher.fetchWatchlist(this);
			WatchlistManager.getInstance().refresh();
			
			if (stockTable != null) {
				stockTable.removeAllViews();
			}

		} else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(tabId)) {
			refreshDetailHeader();
		}
	}
	
	private void showTabPopup(String tabId) {
        View labelView = parentTab.getLabelView();
		// The watchlist tab gets title bar variant 10, and the stock tab gets 11 or 12 according
		// to actionMode. Any other tag attaches nothing.
		if (PAGE_ID_WATCHLISTS_NAME.equalsIgnoreCase(tabId)) {
            ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short) 10, this);
        }
		else if (PAGE_ID_SPECIFY_WATCHLIST.equalsIgnoreCase(tabId)) {
			if (actionMode == 1) {
                ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short) 11, this);
			}
			else if (actionMode == 2) {
                ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short) 12, this);
			}
		}
    }
	
	private String getStockName(final int stockCode) throws Exception
	{
		// Returns the name of the first instrument with that id. An unknown code falls back to
		// NumberFormatter.formatInt(1, code), and a null stockInfos gives an empty string.
		int i = 0;
		if (stockInfos != null)
		{
			for(i = 0; i < stockInfos.size(); i++)
			{
				if (stockInfos.get(i).getId() == stockCode)
				{
					return stockInfos.get(i).getName();
				}
			}
			NumberFormatter.getInstance();
			return NumberFormatter.formatInt(1, stockCode);
		}
		return "";
	}


	@Override
	public final void onSnapshotUpdate(ReferenceDataResponse ref) {
		// Skipped until a stock list has been built and indexed.
		if (ref != null && stockRowIndex != null && !stockRowIndex.isEmpty() && selectedCodes != null) {
			// A copy is walked on the UI thread by the posted task, so codes added meanwhile do not
			// disturb it.
			Iterator<Integer> iterator = new ArrayList<Integer>(selectedCodes).iterator();
			uiHandler.post(new CellTextUpdater(this, iterator, ref));
		}
	}

	@Override
	public final void onPriceUpdate(BasicQuoteResponse quote) {
		if (quote == null || stockRowIndex == null || stockRowIndex.isEmpty()) {
			return;
		}
		try {
			// Codes that are not shown are ignored. The row index is resolved here, and
			// PriceRowUpdater then changes that row on the UI thread.
			if (stockRowIndex.containsKey(quote.getStockCode())) {
				int row = stockRowIndex.get(quote.getStockCode());
				
				if (stockTable == null || stockTable.getChildCount() <= 0) {
					return;
				}
				uiHandler.post(new PriceRowUpdater(this, row, quote, this));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onTickUpdate(ChartResponse tick) {
		if (tick == null || stockRowIndex == null || stockRowIndex.isEmpty()) {
			return;
		}
		try {
			// There is no containsKey check here. A code missing from stockRowIndex makes get
			// return null, the unboxing throws, and the catch logs it, so the tick is dropped.
			int			row = stockRowIndex.get(tick.getStockCode());
			
			if (stockTable == null || stockTable.getChildCount() <= 0) {
				return;
			}
			uiHandler.post(new StatusRowUpdater(this, row, tick, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public final void onListUpdate(ListEvent event) {
		// Acts only when stockTable holds rows besides the footer; ClearRowsTask then runs on the
		// UI thread.
		if (event != null && stockTable != null && stockTable.getChildCount() > 1) {
			uiHandler.post(new ClearRowsTask(this));
		}
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Called when the activity will start interacting with the user.
	 * At this point your activity is at the top of the activity stack,
	 * with user input going to it.
	 */
	@Override
	public void onResume() {
	    // Registered on every resume; onClose is where the listener is removed.
	    Navigator.getInstance().addListener(Short.valueOf((short) 102), this);

        onLanguageChanged();
		
		Short[] radios = {
				(short) 28,
                (short) 29,
                (short) 30,
				(short) 32};
		// The sub-menu group is rebuilt from these four ids on each resume.
		subMenuGroup = radioHelper.createRadioGroup(radios);
		subMenuGroup.setOnCheckedChangeListener(this);
		// The listener is detached around clearCheck, so clearing the selection does not run
		// onCheckedChanged and click the tab under column 5.
		if (subMenuGroup != null && subMenuGroup.getChildCount() > 0) {
			subMenuGroup.setOnCheckedChangeListener(null);
			subMenuGroup.clearCheck();
			subMenuGroup.setOnCheckedChangeListener(this);
		}
		
		// When reference data is not yet loaded, this activity waits for onReferenceDataLoaded.
		// With the MT_STOCK_WATCH right, it also shows the loading dialog that the callback
		// closes.
		if (ReferenceData.getInstance().isLoaded()) {
			stockInfos = ReferenceData.getInstance().getInstruments();
		}
        else {
        	ReferenceData.getInstance().addRefreshable(this);
        	AccountSession.getInstance();
            if (AccountSession.getAccessRights().contains("MT_STOCK_WATCH")) {
                showProgressDialog();
            }
        }
        
        // The indexes are emptied before data is refetched, so feed callbacks that arrive before
        // populateStocks find stockRowIndex empty and return early.
        if (watchlistRowIndex != null) {
        	watchlistRowIndex.clear();
        }

    	if (stockRowIndex != null) {
    		stockRowIndex.clear();
    	}
    	if (selectedCodes != null) {
    		selectedCodes.clear();
    	}
    	if (quoteCache != null) {
    		quoteCache.clear();
    	}
        super.onResume();

    	AccountSession.getInstance();
        if (AccountSession.getAccessRights().contains("MT_STOCK_WATCH")) {
            // A session id is allocated only when none is held. onPause releases it, so each
            // resume and pause pair owns one id.
            if (sessionId == -1) {
                sessionId = AppConfig.getInstance().allocateSessionId();
            }
            EventBus.getInstance().addSnapshotListener(sessionId, (SnapshotListener)this);
            EventBus.getInstance().addPriceListener(sessionId, (PriceListener)this);
            EventBus.getInstance().addWatchlistListener(sessionId, (WatchlistListener)this);
            EventBus.getInstance().addQuoteListener(sessionId, (QuoteListener)this);
            EventBus.getInstance().addTickListener(sessionId, (TickListener)this);
            showProgressDialog();
            
            if (watchlistTabHost != null) {
            	// Selecting the watchlist tab runs onTabChanged only when the tab actually
            	// changes; the explicit fetch below runs either way.
            	watchlistTabHost.setCurrentTabByTag(PAGE_ID_WATCHLISTS_NAME);
                RequestLauncher.getInstance();
                RequestLauncher.fetchWatchlist(this);
                WatchlistManager.getInstance().refresh();
            }
    	} else {
            // Without the right, the whole content view is replaced by a web page from the app's
            // assets, chosen by the stored language: 1 and 2 pick two localized pages, and any
            // other value picks the default page.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tempView = inflater.inflate(R.layout.no_permission_page, null);
            WebView perPage = (WebView) tempView.findViewById(R.id.perPage);
            perPage.setBackgroundColor(Color.parseColor("#141B27"));
            perPage.getSettings().setJavaScriptEnabled(true);
            perPage.getSettings().setLightTouchEnabled(true);
            perPage.getSettings().setPluginState(WebSettings.PluginState.ON);
            perPage.getSettings().setNeedInitialFocus(true);
            perPage.setOnTouchListener(new TouchFocusListener(this));
            perPage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            perPage.getSettings().setBuiltInZoomControls(false);

            perPage.setInitialScale(100);
            setContentView(tempView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

            switch ((short)PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0)) {
                case 1:
                    perPage.loadUrl("file:///android_asset/no_permission_tc.html");
                    break;
                case 2:
                    perPage.loadUrl("file:///android_asset/no_permission_sc.html");
                    break;
                default:
                    perPage.loadUrl("file:///android_asset/no_permission_en.html");
                    break;
            }
    	}
    	
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 */
	@Override
	public void onPause() {
	    // The shown codes are released while sessionId is still valid. The activity then detaches
	    // from reference data and EventBus and returns the id; releaseSubscriptions must run first
	    // because it sends under sessionId, which is -1 afterwards.
	    releaseSubscriptions();
        ReferenceData.getInstance().removeRefreshable(this);
        EventBus.getInstance().removeSnapshotListener(sessionId);
        EventBus.getInstance().removePriceListener(sessionId);
        EventBus.getInstance().removeWatchlistListener(sessionId);
        EventBus.getInstance().removeQuoteListener(sessionId);
        EventBus.getInstance().removeTickListener(sessionId);
        AppConfig.getInstance().releaseSessionId(sessionId);
        sessionId = -1;

		// Edit state is reset so the next resume starts in normal mode with title bar variant 11
		// on the stock tab.
		editing = false;
		actionMode = 1;
		super.onPause();
    }

	/**
	 * Called when the activity is no longer visible to the user, because another activity
	 * has been resumed and is covering this one.
	 */
	@Override
	public void onStop() {
		super.onStop();
    }

	/**
	 * Called before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    public final void addWatchlist(String newWatchlistName) {
        // A new WatchItem carrying only the name is submitted; a failure is only logged.
        WatchItem watchItem = new WatchItem();
        watchItem.setName(newWatchlistName);
        try {
            RequestLauncher.getInstance();
            RequestLauncher.submitWatchlist(this, watchItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addStockToWatchlist(int securityId) {
        // Nothing happens when no watchlist is open. A code already in the watchlist shows the
        // duplicate toast. Otherwise the code fills the first empty slot, or is appended at index
        // getIntValueCount() while fewer than 20 slots are shown, or the over-20 toast appears.
        if (currentWatchlist != null) {
            if (currentWatchlist.getIntValues() != null && currentWatchlist.getIntValues().containsValue(securityId)) {
        		Toast duplicate = Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"),
        				getText(R.string.p_watchListScreen_duplicate), Toast.LENGTH_SHORT);
        		duplicate.show();
        	} else {
        		// For the slots [700, 0, 5], adding 9 writes slot 1. For [700, 5], adding 9
        		// appends at slot 2. The changed watchlist is sent whole.
        		if (firstEmptySlot != -1) {//cache when load watchitems & stock items
        			currentWatchlist.putIntValue(firstEmptySlot, securityId);
        			RequestLauncher.getInstance();
                    RequestLauncher.removeFromWatchlist(this, currentWatchlist);
        		} else if (stockCount < 20) {
        			if (currentWatchlist.getIntValues() == null) {
        				currentWatchlist.putIntValue(currentWatchlist.getIntValueCount(), securityId);
        				RequestLauncher.getInstance();
                        RequestLauncher.removeFromWatchlist(this, currentWatchlist);
        			} else {
        				currentWatchlist.putIntValue(currentWatchlist.getIntValueCount(), securityId);
        				RequestLauncher.getInstance();
                        RequestLauncher.removeFromWatchlist(this, currentWatchlist);
        			}
        		} else {
        			Toast duplicate = Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"),
        					getText(R.string.p_watchListScreen_over20), Toast.LENGTH_SHORT);
        			duplicate.show();
        		}
        	}
        }

    }

    @Override
    public final void onItemUpdated(WatchItem watchlist) {
        if (watchlist != null) {
            // A non-null watchlist becomes currentWatchlist, and its stocks are loaded on a new
            // thread; null is ignored.
            currentWatchlist = watchlist;
    	    fetchWatchlistStocks(watchlist);
        }
    }

    @Override
    public final void onItemFetched(WatchItem watchlist) {
    	// Refetches the full list of watchlists and refreshes WatchlistManager.
    	RequestLauncher.getInstance();
        RequestLauncher.fetchWatchlist(this);
        WatchlistManager.getInstance().refresh();
    }

    @Override
    public final void onItemDeleted(WatchItem watchlist) {
        if (watchlist != null) {
            // refresh stock displayed
            currentWatchlist = watchlist;
            fetchWatchlistStocks(watchlist);
        } else {
            // A null result only closes the progress dialog, on the UI thread.
            uiHandler.post(new DismissDialogTask(this));
        }
    }

    @Override
    public final void onFailed(int requestToken) {
        // refresh watchlists
        if (requestToken == 0) {
            // Only request token 0 triggers a refetch of the watchlists; other tokens are ignored.
            RequestLauncher.getInstance();
            RequestLauncher.fetchWatchlist(this);
            WatchlistManager.getInstance().refresh();
        }
    }

    @Override
    public final void onQuoteReceived(QuoteSnapshotResponse quote) {
        // Keeps the latest snapshot for each code; onResume and populateStocks clear the cache.
        if (quote != null && quoteCache != null) {
            quoteCache.put(quote.getStockCode(), quote);
        }
    }

    @Override
    public final void onClose() {
        // Removes the Navigator listener that onResume added, then finishes the activity.
        Navigator.getInstance().removeListener(Short.valueOf((short) 102));
        finish();
    }
}
