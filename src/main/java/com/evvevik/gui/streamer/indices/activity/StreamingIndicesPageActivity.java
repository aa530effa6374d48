/*
 * Screen with two tabs of market indices. On the local tab, an expandable list of index groups is
 * fed by price, quote and watchlist events, and an item can flip the view to a web page of that
 * index's components. The world tab is filled by a background IndexLoader thread. A tab whose
 * permission (MT_LOCAL_INDEX2 or MT_WORLD_INDEX2) is missing shows a PermissionTabContent instead.
 * onResume allocates a session id, registers listeners and submits per-instrument requests under
 * it; onPause undoes all three, so the two must stay paired. Callbacks post small Runnable tasks
 * through handler, and those tasks read and write the package-visible fields here.
 */
package com.evvevik.gui.streamer.indices.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.account.session.AccountSession;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.streamer.indices.adapter.IndexGroupAdapter;
import com.evvevik.gui.streamer.indices.adapter.IndexListAdapter;
import com.evvevik.gui.streamer.indices.connector.IndicesConnector;
import com.evvevik.gui.streamer.indices.loader.IndexLoader;
import com.evvevik.gui.streamer.indices.model.IndexDataBunch;
import com.evvevik.gui.streamer.indices.model.IndexInfo;
import com.evvevik.gui.view.PermissionTabContent;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.WatchlistListener;
import com.evvevik.request2.AppConfig;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.ReferenceData;
import com.evvevik.request2.RequestSender;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ListEvent;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.api.model.Instrument;
import com.evvevik.util.animation.AnimationFactory;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StreamingIndicesPageActivity extends MTActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, TabHost.OnTabChangeListener, BitmapListener, ResultCallback, PriceListener, QuoteListener, WatchlistListener, JavaScriptListener, CloseListener {
	
	/**
	 * These row view ids are matched by position with the map keys from buildIndexRows when
	 * IndexListLoadTask builds the world index adapter.
	 */
	static final int itemNameViewId = R.id.streaming_world_index_page_index_name;
	static final int itemLastViewId = R.id.streaming_world_index_page_index_last;
	static final int itemChangeViewId = R.id.streaming_world_index_page_index_change;
	static final int itemPctChangeViewId = R.id.streaming_world_index_page_index_pct_change;
	
	ListView indexListView;
	IndexListAdapter indexAdapter;
	/**
	 * Shared with the web client, ErrorDismissTask and onPause. The web client creates it when a
	 * page starts and sets it to null when the page finishes.
	 */
	ProgressDialog progressDialog;
	
	TabHost parentTabHost;
	private TabHost tabHost;
	private ExpandableListView expandableList;
	private WebView webView;
	private PermissionTabContent localIndicesView;
	private PermissionTabContent worldIndicesView;
	ViewFlipper flipper;
	private ArrayList<Instrument> indexItems;
	TabHeader parentTab;
	/**
	 * 1 while the local tab shows the group list, 2 while it shows the components web view;
	 * showPopupForTab picks the title bar variant from this value.
	 */
	private byte viewState;
	private Drawable[] tabDrawables;
	private TextView titleView;
	private Button backButton;
	/**
	 * Loaded from the language preference in onResume. It chooses which name field buildIndexRows
	 * shows, and it is passed to the permission views.
	 */
	private int sortMode;
	IndexGroupAdapter indexGroupAdapter;
	/**
	 * Created in onCreate; every listener callback and onResult post their tasks through it.
	 */
	private Handler handler = null;
	/**
	 * Created only in the local-index branch of initViews; JavaScript callbacks and showDisclaimer
	 * post through it.
	 */
	private Handler uiHandler;
	
	/**
	 * Maps an instrument id to its group position, while positionToIndex holds the reverse. Both
	 * maps are filled in populateIndexGroups and are only created when the account has local-index
	 * permission.
	 */
	HashMap<Integer, Integer> indexToPosition;
	private HashMap<Integer, Integer> positionToIndex;
	
	private IndexLoader indexLoader;
	private Thread loaderThread;
	
	/**
	 * -1 means no session id is held: onResume allocates one, and onPause releases it and resets
	 * the field to -1.
	 */
	private byte sessionId = -1;
	/**
	 * True from onCreate until the first onPause. onResume uses it to tell a fresh create, where
	 * the groups were just added, from a later resume that must only update them.
	 */
	private boolean initialized;
	/**
	 * Set by onClose so that a later onRestart finishes the activity instead of showing it again.
	 */
	private boolean finishOnRestart = false;

	public StreamingIndicesPageActivity() {
		super((short)111);
	}

	@Override
	protected final void initViews() {
		// Index 0 is the selected background and index 1 the unselected one; styleTabs depends on
		// this order.
		tabDrawables = new Drawable[2];
		tabDrawables[0] = getResources().getDrawable(R.drawable.tab_selected_background);
		tabDrawables[1] = getResources().getDrawable(R.drawable.tab_unselected_background);
		tabHost = (TabHost) findViewById(R.id.streaming_indices_tab_host);
		tabHost.setup();
		
		// Tabs are built only once; a tab widget that already has children is left as it is.
		if (tabHost != null && tabHost.getTabWidget().getChildCount() == 0)
		{
			TabHost.TabSpec spec = tabHost.newTabSpec("local_indices");
            
            // Without this permission the tab shows a permission message, and the flipper, group
            // list, web view and maps further down are never set up.
            if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
            			
    			spec.setContent(R.id.streaming_local_index_flipper);
    		}
    		else {
    			localIndicesView = new PermissionTabContent(this);
    			spec.setContent(localIndicesView);
    		}
            
            spec.setIndicator(getResources().getText(R.string.local_indices_tab));
			tabHost.addTab(spec);
			spec = tabHost.newTabSpec("world_indices");
			
			if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
				spec.setContent(R.id.streaming_world_index_page_world_index_content);
			}else {
				worldIndicesView = new PermissionTabContent(this);
				spec.setContent(worldIndicesView);
			}
			
			spec.setIndicator(getResources().getText(R.string.world_indices_tab));            
            tabHost.addTab(spec);
            
            for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				// Sets each tab indicator to 30 dp, converted to pixels for the screen density.
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = CommonUtils.dpToPx(StreamingIndicesPageActivity.this, 30.0F);
			}
            
            styleTabs(tabHost);
            tabHost.setOnTabChangedListener(this);
		}
		
		if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
			indexListView = (ListView) findViewById(R.id.streaming_world_index_page_index_list);
			indexListView.setOnItemClickListener(this);
		}
		
		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
			// Setup local indicies view
			flipper = (ViewFlipper) findViewById(R.id.streaming_local_index_flipper);
			positionToIndex = new HashMap<Integer, Integer>();
			indexToPosition = new HashMap<Integer, Integer>();
			expandableList = (ExpandableListView) findViewById(R.id.streaming_local_index_list);
			expandableList.setGroupIndicator(null);
			expandableList.setCacheColorHint(0);
			expandableList.setOnGroupClickListener(this);
			indexGroupAdapter = new IndexGroupAdapter(this, expandableList, this);
			expandableList.setAdapter(indexGroupAdapter);
			
			webView = (WebView) findViewById(R.id.streaming_local_index_web_view);
			webView.getSettings().setJavaScriptEnabled(true);
			// Exposes this activity to page scripts as the object Android, so pages can call
			// setStockCodeFromWeb and showDisclaimer.
			webView.addJavascriptInterface(this, "Android");
			webView.setScrollBarStyle(0);
			webView.setOnLongClickListener(this);
			webView.setWebViewClient(new StreamingIndicesWebClient(this));
			
			uiHandler = new Handler();
		}
	}
	
	@Override
	public final void onClose()
	{
		// Removes the Navigator listener under the same id 111 that was passed to the super
		// constructor. finishOnRestart also finishes the activity if it is restarted later.
		Navigator.getInstance().removeListener(Short.valueOf((short)111));
		finishOnRestart = true;
		this.finish();
	}
	
	/**
	 * Paints every tab with the unselected background, then repaints the current tab with the
	 * selected one; the title text is white in both states.
	 */
	private void styleTabs(TabHost tabHost) {

		for(int i = 0; i < tabHost.getTabWidget().getChildCount();i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(tabDrawables[1]); // unselected
			((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(tabDrawables[0]); // selected
		((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	}
	
	/**
	 * Returns false when the maps were never created, which happens without local-index
	 * permission.
	 */
	boolean isIndexTracked(int indexId)
	{
		return indexToPosition != null && indexToPosition.containsKey(indexId);
	}
	
	@Override
	public final void onResult(Object obj)
	{
		handler.post(new ErrorDismissTask(this, obj));
	}
	
	
	@Override
	protected final void loadData()
	{
	  // parentTab is expected to be set already by refreshView. The label view's drawables are
	  // unbound and a GC is requested before title bar variant 15 is attached into the view.
	  View view = parentTab.getLabelView();
	  ViewUtils.unbindDrawables(view);
	  System.gc();
	  
	  View headerView = ActivityLauncher.getInstance().attachTitleBar(this, view, (short)15, this);
	  // The title text and the back button are looked up by the ids 100 and 108 inside the
	  // attached header.
	  this.titleView = ((TextView)headerView.findViewById(100));
	  this.titleView.setText(getText(R.string.indices_title));
	  backButton = (Button)headerView.findViewById(108);
	  
	  
	}
	
	@Override
	protected final void refreshView()
	{
		// A missing parent_tab extra leaves parentTab null, and the next two calls would then
		// throw NullPointerException.
		parentTab = ((TabHeader)getIntent().getSerializableExtra("parent_tab"));
		parentTabHost = parentTab.getActivity().getTabHost();
		parentTab.getContentView().setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onLanguageChanged()
	{
		((TextView) this.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText(R.string.local_indices_tab);
    	((TextView) this.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(R.string.world_indices_tab);

    	// A permission view exists only for a tab the account has no rights to, so either view or
    	// both may be null.
    	if(localIndicesView != null)
    	{
    		localIndicesView.showPermissionMessage(sortMode);
    	}

    	if(worldIndicesView != null)
    	{
    		worldIndicesView.showPermissionMessage(sortMode);
    	}

    	TextView textView = (TextView) findViewById(R.id.streaming_world_index_page_caption);
    	textView.setText(R.string.world_indices_caption);
	}

	@Override
	public void onClick(View view) {
		// Id 102 is handled as back. On the local tab, if the flipper shows the web view, it
		// slides back to the group list, sets state 1 and restores the title.
		if (view.getId() == 102) {	// Back button
			if(ColumnSplitter.isInSecondGroup((short)5))
			{
				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)5)).requestFocus();
			}

			if(tabHost != null)
			{
				if("local_indices".equalsIgnoreCase(tabHost.getCurrentTabTag()))
				{
					if(flipper != null && flipper.getCurrentView() == webView)
					{
						viewState = 1;
						flipper.setInAnimation(AnimationFactory.slideInFromLeft());
						flipper.setOutAnimation(AnimationFactory.slideOutToRight());
						flipper.showPrevious();
						showPopupForTab("local_indices");
						
						if(titleView != null)
						{
							titleView.setText(R.string.indices_title);
						}
					}
				}
			}
		}
		else if(view.getId() == 106) {	// Show All button
			if(webView != null)
			{
				webView.loadUrl("javascript:showAll()");
			}
		}
		else if (view.getId() == R.id.streaming_local_index_item_button && view.getTag() != null) { // Go to index components when item selected
			if(flipper != null && flipper.getCurrentView() == expandableList)
			{
				viewState = 2;
				flipper.setInAnimation(AnimationFactory.slideInFromRight());
				flipper.setOutAnimation(AnimationFactory.slideOutToLeft());
				flipper.showNext();
				showPopupForTab("local_indices");
				
				if(titleView != null)
				{
					View parentView = (View)view.getParent();
					TextView textView = (TextView) parentView.findViewById(R.id.streaming_local_index_item_name);
					// The title is taken from the name view that sits beside the clicked button in
					// the same row.
					titleView.setText(textView.getText());
				}
			}

			String localIndex = String.valueOf(view.getTag());
			
			// The URL carries the session's broker, user and target codes. realtime is 0 when the
			// account has MT_SNAPSHOT_I and 1 otherwise.
			webView.loadUrl(String.valueOf(ServerConfig.baseUrl) + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage + "/Quote/IndexConsti?index=" + localIndex + "&b=" + AccountSession.getInstance().getBrokerCode() + "&u=" + AccountSession.getInstance().getUserId() + "&tgt=" + AccountSession.getInstance().getTargetCode() + "&a=2&realtime=" + ((AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) ? "0" : "1") + "&platform=Android&rate=10");
		}
	
	}
	
	@Override
	public void onRestart()
	{
		if (finishOnRestart) {
			this.finish();
		}
		super.onRestart();
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		setContentView(R.layout.streaming_indices_page);
	    super.onCreate(bundle);
  		// Marks a fresh create, so the first onResume does not update again the groups that
  		// populateIndexGroups adds below.
  		initialized = true;
  		handler = new Handler();
  		
  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
  			this.indexItems = ReferenceData.getInstance().getInstruments();
  			// Needs indexGroupAdapter and both maps from initViews, which are created under the
  			// same permission check.
  			this.populateIndexGroups();
  		}
  	}
  	
  	@Override
  	public void onStart()
  	{
  		super.onStart();
  	}
  	
  	@Override
  	public void onDestroy()
  	{
  		super.onDestroy();
  	}
  	
  	@Override
  	public void onStop()
  	{
  		super.onStop();
  	}

  	@Override
  	public void onResume()
  	{
  		Navigator.getInstance().addListener(Short.valueOf((short)111), this);

  		// The stored language value becomes sortMode, which also drives the name column in
  		// buildIndexRows.
  		sortMode = PreferenceStore.getInt(StreamingIndicesPageActivity.this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
  		onLanguageChanged();

  		// Only a resume that follows a pause takes this branch: the groups already exist, so the
  		// current reference data updates them in place.
  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2") && !initialized) {
  			this.indexItems = ReferenceData.getInstance().getInstruments();

  			if(this.indexItems != null && this.indexItems.size() > 0) {
  				for(Instrument instrument : indexItems) {
  					indexGroupAdapter.update(instrument.getGroupData(), instrument.getPosition());
  				}
  			}
  		}
  		
  		if (sessionId == -1)
		{
			sessionId = AppConfig.getInstance().allocateSessionId();
		}
  		
  		// All listeners are registered under sessionId, the same id onPause later uses to remove
  		// them.
  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
  			// Local indices
  			EventBus.getInstance().addPriceListener(sessionId, this);
  			EventBus.getInstance().addQuoteListener(sessionId, this);
  			EventBus.getInstance().addWatchlistListener(sessionId, (WatchlistListener)this);
  			ChartImageLoader.getInstance().addListener(sessionId, this);
  		}

  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2") && indexItems != null) {
  			for(Instrument instrument : indexItems) {
  				int instrumentId = instrument.getId();

  				// Ids below 2000000 get instrument and trade requests through refreshIndexQuote;
  				// other ids get a secondary request and a quote request. For example, 1999999
  				// takes the first path and 2000000 the second. Each request has its own try, so
  				// one failure does not skip the other.
  				if(instrumentId < 2000000) {
  					refreshIndexQuote(instrumentId);
  				} else {
  					try {
            			RequestSender.getInstance();
            			RequestSender.submitSecondaryRequest(sessionId, instrumentId);
            		} catch (RequestException e) {
            			e.printStackTrace();
            		}
  					
  					try {
  						RequestSender.getInstance();
  						RequestSender.submitQuoteRequest(sessionId, instrumentId);
  	        		} catch (RequestException e) {
  	        			e.printStackTrace();
  	        		}
  				}
  			}
  		}

  		// Every resume goes back to the local tab in list state.
  		if(tabHost != null)
  		{
  			viewState = 1;
  			tabHost.setCurrentTabByTag("local_indices");
  		}

  		super.onResume();
  	}
  	
  	@Override
  	public void onPause()
  	{
  		// Turns off focus in touch mode for every child of the parent tab group.
  		for (int i = 0; i < parentTab.getActivity().getTabGroup().getChildCount(); i++) {
  			parentTab.getActivity().getTabGroup().getChildAt(i).setFocusableInTouchMode(false);
  		}

  		Navigator.getInstance().removeListener(Short.valueOf((short)111));

  		if(tabHost != null) {
  			tabHost.setCurrentTabByTag("local_indices");
  		}

  		if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
  			stopIndexLoader();
  		}

  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
  			unsubscribeItems();
  		}

  		if(progressDialog != null) {
  			progressDialog.dismiss();
  		}

  		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
  			EventBus.getInstance().removePriceListener(sessionId);
  			EventBus.getInstance().removeQuoteListener(sessionId);
  			EventBus.getInstance().removeWatchlistListener(sessionId);
  			ChartImageLoader.getInstance().removeListener(sessionId);
  		}
  		
  		// The id is released only after all listeners under it are removed, then reset so the next
  		// onResume allocates a new one.
  		AppConfig.getInstance().releaseSessionId(sessionId);
  		sessionId = -1;
  		// Clearing this makes the next onResume update existing groups instead of relying on
  		// onCreate.
  		this.initialized = false;
  		super.onPause();
  	}

  	@Override
  	public void onTabChanged(String tabId) {
  		if(tabHost != null)
  		{
  			if(this.titleView != null) {
  				this.titleView.setText(R.string.indices_title);
  			}

  			styleTabs(tabHost);

  			// The local tab, when logged in, returns the flipper to the list without animation,
  			// stops the world loader and re-requests every tracked index.
  			if("local_indices".equalsIgnoreCase(tabId))
  			{
  				viewState = 1;
  				showPopupForTab(tabId);
  				if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")) {
  					boolean isAuth = LoginChecker.getInstance().isLoggedIn();
  					if(isAuth) {
  						if(flipper != null && flipper.getCurrentView() == webView) {
  							flipper.clearAnimation();
  							flipper.showPrevious();
  						}
  						
  						stopIndexLoader();
  						// The keys of indexToPosition are instrument ids, not positions, so each
  						// tracked instrument is refreshed by its id.
  						for(int positionInstrument : indexToPosition.keySet()) {
  							refreshIndexQuote(positionInstrument);
  						}
  					}
  				}
  			}
  			else if("world_indices".equalsIgnoreCase(tabId))
  			{
  				showPopupForTab(tabId);
  				if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")) {
  					unsubscribeItems();
  					IndicesConnector connector = new IndicesConnector(this);
  					DataHandler dataHandler = new DataHandler(this);
  					indexLoader = new IndexLoader(connector, dataHandler);
  					loaderThread = new Thread(indexLoader);
  					loaderThread.start();
  				}
  			}
  		}
  	}

  	/**
  	 * Picks the title bar variant: 16 for the local list, 17 for the local components view, 18 for
  	 * the world tab. Any other viewState on the local tab attaches nothing.
  	 */
  	private void showPopupForTab(String tabId) {
  		View labelView = parentTab.getLabelView();

  		if("local_indices".equalsIgnoreCase(tabId))
  		{
  			if(viewState == 1) {
  				ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short)16, this);
  			} else if(viewState == 2) {
  				ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short)17, this);
  			}
  		}
  		else if("world_indices".equalsIgnoreCase(tabId))
  		{
  			ActivityLauncher.getInstance().attachTitleBar(this, labelView, (short)18, this);
  		}
  	}

  	/**
  	 * Sends two requests for one instrument under the current session. Each has its own try, so a
  	 * failure in the first still sends the second; failures are only printed.
  	 */
  	private void refreshIndexQuote(int instrumentId) {
  		try {
        	RequestSender.getInstance();
        	RequestSender.submitInstrumentRequest(sessionId, instrumentId);
    	} catch (RequestException e) {
    			e.printStackTrace();
    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    }
	    
	    try {
	    	RequestSender.getInstance();
	    	RequestSender.submitTradeRequest(sessionId, instrumentId);
	    } catch (RequestException e) {
    			e.printStackTrace();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
  	}

  	/**
  	 * Sends requestBalance and requestNews for each held instrument under the current session. It
  	 * does nothing when reference data gave no instruments.
  	 */
  	private void unsubscribeItems() {

  		if(indexItems == null) {
  			return;
  		}
  		for(Instrument instrument : indexItems) {
  			int instrumentId = instrument.getId();

  			try {
              RequestSender.getInstance();
              RequestSender.requestBalance(sessionId, instrumentId);
          } catch (RequestException e) {
               e.printStackTrace();
          } catch (Exception e) {
              e.printStackTrace();
          }

  			try {
  				RequestSender.getInstance();
  				RequestSender.requestNews(sessionId, instrumentId);
  	        } catch (Exception e) {
  	           e.printStackTrace();
  	        }
  		}
  	}
  	
  	@Override
  	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
  		// Every group except the last requests a chart sized 400 by 105 dp, and the last group
  		// opens the disclaimer. For example, with 5 groups, positions 0 to 3 request charts and
  		// position 4 shows the disclaimer. Returning false lets the list expand or collapse as
  		// usual.
  		if(groupPosition < indexGroupAdapter.getGroupCount() - 1) {
  			ChartImageLoader.getInstance().requestChart(indexGroupAdapter.getChartImage(groupPosition), "tc", CommonUtils.dpToPx(StreamingIndicesPageActivity.this, 400.0F), CommonUtils.dpToPx(StreamingIndicesPageActivity.this, 105.0F));
  		}
  		else {
  			showDisclaimer();
  		}

  		return false;
  	}
  	
  	/**
  	 * Adds each instrument's group data and child data at the instrument's own position. The maps,
  	 * however, record a running counter in list order. With duplicate ids, the later counter wins
  	 * in indexToPosition. refresh is called once, after all adds.
  	 */
  	private void populateIndexGroups() {
  		// Add group to adapter
  		int groupPosition = 0;
  		if (this.indexItems != null) {
            for(Iterator i = this.indexItems.iterator(); i.hasNext();) {
            	Instrument instrument = (Instrument)i.next();

            	// Add groups to adapter
            	indexGroupAdapter.add(instrument.getGroupData(), instrument.getPosition());

            	indexToPosition.put(instrument.getId(), groupPosition);
            	positionToIndex.put(groupPosition, instrument.getId());

            	indexGroupAdapter.add(instrument.getChildData(), instrument.getPosition());

            	groupPosition++;
            }

    		// Refresh adapter
            indexGroupAdapter.refresh();
  		}
  	}
  	
  	/**
  	 * Stops the loader and drops it. The thread reference is only cleared; the thread is neither
  	 * interrupted nor joined here.
  	 */
  	private void stopIndexLoader() {
  		if(indexLoader != null) {
  			indexLoader.stop();
  			indexLoader = null;
  		}

  		if(loaderThread != null) {
  			loaderThread = null;
  		}
  	}

	@Override
	public final void onDrawable(BitmapDrawable bitmapDrawable) {
		
	}

	@Override
	public final void onPriceUpdate(BasicQuoteResponse response) {
		handler.post(new QuoteUpdateTask(this, response));
	}

	@Override
	public final void onBitmap(ImageItem item){
		handler.post(new ChartImageUpdateTask(this, item));
	}

	@Override
	public final void onListUpdate(ListEvent evt) {
		// The event's contents are not read: any non-null event runs IndexRowsUpdater over all
		// held instruments with a newly created, empty BasicQuoteResponse.
		if(evt == null || indexItems == null || indexItems.isEmpty() || indexItems.size() <= 0) {
			return;
		}

        BasicQuoteResponse qr = new BasicQuoteResponse();
        	
		handler.post(new IndexRowsUpdater(this, indexItems.iterator(), qr));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the logout dialog on the parent activity and consumes the key; any other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new LogoutDialog(getParent()).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onQuoteReceived(QuoteSnapshotResponse quote) {
		handler.post(new IndexSnapshotTask(this, quote));
	}
	
	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String value) {
		// Called from page JavaScript, which WebView does not call on the UI thread. The code is
		// stored under a fixed ValueStore key, and the UI work is posted to uiHandler.
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", value);
		this.uiHandler.post(new StockCodeSelectedTask(this));
	}
	
	@Override
	@JavascriptInterface
	public void showDisclaimer() {
		this.uiHandler.post(new DisclaimerTask(this));
	}
	
	@Override
	public void playVideo(String url) {
		
	}
	
	@Override
	public void relogin() {
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Consuming long clicks on the web view stops its default long-press handling.
		if(v == webView) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only a click at or past the last row of the world list opens the disclaimer.
		if(parent.equals(indexListView) && 
				position >= indexAdapter.getCount() - 1) {
	  			showDisclaimer();
	  	}
	}
	
	/**
	 * Builds one map per index, keyed by the same strings IndexListLoadTask binds to the row
	 * views. sortMode chooses the name field: for example, 2 gives getShortName, and any value
	 * outside 0 to 3 falls back to getName. An empty input gives an empty list.
	 */
	ArrayList<HashMap<String, Object>> buildIndexRows(ArrayList<IndexInfo> indicesList) {
		ArrayList<HashMap<String, Object>> fillMaps = new ArrayList<HashMap<String, Object>>();
		
        for(IndexInfo index : indicesList)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            switch (sortMode) {
            	case 0:
            		map.put("streaming_world_index_page_index_name", index.getName());
	            	break;
            	case 1:
            		map.put("streaming_world_index_page_index_name", index.getAlternateName());
        			break;
            	case 2:
            		map.put("streaming_world_index_page_index_name", index.getShortName());
        			break;
            	case 3:
            		map.put("streaming_world_index_page_index_name", index.getFullName());
        			break;
            	default:
            		map.put("streaming_world_index_page_index_name", index.getName());
        			break;
            }
             
            map.put("streaming_world_index_page_index_last", index.getLast());
            map.put("streaming_world_index_page_index_change", index.getChange());
            map.put("streaming_world_index_page_index_pct_change", index.getPctChange());
            
            fillMaps.add(map);
        }
        
        return fillMaps;
	}

	public final void onIndexListReceived(Object object) {
		// Any object that is not an IndexDataBunch throws ClassCastException here.
		IndexDataBunch bunch = (IndexDataBunch)object;
		
		if(bunch != null) {
			handler.post(new IndexListLoadTask(this, bunch));
		}
		
		// Posted whether or not the bunch is null. When both tasks are posted, the same handler
		// runs them in order, so this one runs after IndexListLoadTask.
		handler.post(new IndexLoadCompleteTask(this));
	}	
}
