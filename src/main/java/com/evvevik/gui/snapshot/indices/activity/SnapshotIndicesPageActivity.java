/*
 * Shows local and world stock indices in two tabs inside a parent tab view. For the local tab,
 * onResume registers this activity with ChartImageLoader under an allocated session id, and
 * loadLocalIndices fills the expandable list and requests quotes. The loader's callbacks are
 * wrapped in runnables and posted to updateHandler. Tapping a local index flips to a web view
 * showing its constituents, and script calls from that page post work to mainHandler. Selecting
 * the world tab starts a WorldIndexWorker thread whose data comes back through onIndexData.
 * onPause unregisters the listeners, releases the session id and stops the worker.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.view.PermissionTabContent;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.snapshot.indices.adapter.LocalIndexAdapter;
import com.evvevik.gui.snapshot.indices.adapter.WorldIndexAdapter;
import com.evvevik.gui.snapshot.indices.model.WorldIndex;
import com.evvevik.gui.snapshot.indices.model.WorldIndexData;
import com.evvevik.gui.snapshot.indices.source.DataSource;
import com.evvevik.gui.snapshot.indices.worker.WorldIndexWorker;
import com.evvevik.util.animation.AnimationFactory;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.account.session.AccountSession;
import com.evvevik.quote.data.ImageInfo;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.data.ResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SnapshotIndicesPageActivity extends MTActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
													TabHost.OnTabChangeListener, BitmapListener, ResultListener, ResultCallback, JavaScriptListener, CloseListener
{
    /**
     * Entries with an id at or above this value are skipped both when building the local list and
     * when requesting quotes, so the requested keys match the rows shown.
     */
    private static int idLimit = 2000000;
    
    //local index
    ViewFlipper viewFlipper;
    /**
     * This field and the three below it, plus webView and mainHandler, are set in initViews only
     * when the MT_LOCAL_INDEX2 permission is held.
     */
    ExpandableListView expandableList;
    LocalIndexAdapter groupAdapter;
    HashMap<String, Integer> codePositionMap; //map of indexCode->positionInGroup
    
    /**
     * Shared with the posted runnables and WebPictureListener. It may be null, and
     * WebPictureListener sets it back to null so that showProgress builds a new one.
     */
    ProgressDialog progressDialog;
    private Button backButton;
    private TabHost indexTabHost;
    private WebView webView;
    private Handler mainHandler;
    private TextView titleView;
    private PermissionTabContent worldIndexView;
    private PermissionTabContent localIndexView;
    /**
     * Index 0 holds the selected tab background and index 1 the unselected one, as styleTabs uses
     * them.
     */
    private Drawable[] tabBackgrounds;
    
    //world index
    static final int nameViewId = R.id.worldIndexName;
    static final int lastViewId = R.id.worldIndexLast;
    static final int changeViewId = R.id.worldIndexChange;
    static final int pctChangeViewId = R.id.worldIndexPctChange;
    
    /**
     * Replaced by a new adapter each time IndexDataRunnable receives a non-empty index list.
     */
    WorldIndexAdapter listAdapter;
    
    ListView listView;
    
    private WorldIndexWorker dataWorker;
    private Thread workerThread;

    private ArrayList<ImageInfo.IndexEntry> quoteList;
    private Handler updateHandler = null;
    /**
     * -1 means no session id is held. onResume allocates an id and onPause releases it and resets
     * this field to -1.
     */
    private byte subscriptionId = -1;
	private byte tabState; //1--IndexList, 2--IndexDetail
	
	/**
	 * Language selector passed to LanguageCodes in requestIndexData. It is derived from
	 * displayField in onLanguageChanged.
	 */
	private byte requestType;
	//language preference
	private int displayField;

	TabHost parentTabHost;
	TabHeader parentTab;
	
	public SnapshotIndicesPageActivity()
	{
		// Uses the same id that onResume and onClose pass to Navigator.
		super((short) 206);
	}

	/***
	 * Build the data set to be used in the list
	 * @param indexInfoList - information for the world indices
	 * @return the dataset to be used in the table
	 */
	ArrayList<HashMap<String, Object>> buildRowData(ArrayList<WorldIndex> indexInfoList)
	{
	    ArrayList<HashMap<String, Object>> dataSet = new ArrayList<HashMap<String, Object>>();

	    //HashMap used to map the data
	    HashMap<String, Object> dataMap = null;

	    // Display field 0 picks the English name, 1 traditional Chinese, 2 simplified Chinese and
	    // 3 Korean. Any other value falls back to the traditional Chinese name.
	    int langFlag = displayField;

	    for(WorldIndex item : indexInfoList)
	    {
	    	// A new map for each index, so every row keeps its own values. The other three keys
	    	// are filled the same way for every language.
	    	dataMap = new HashMap<String, Object>();
	    	switch(langFlag){
	    	case 0:
		   		dataMap.put("streaming_world_index_page_index_name", item.getEnglishName());
	            break;
	    	case 1:
	   			dataMap.put("streaming_world_index_page_index_name", item.getTraditionalChineseName());
	            break;
	    	case 2:
	   			dataMap.put("streaming_world_index_page_index_name", item.getSimplifiedChineseName());
	            break;
	    	case 3:
	   			dataMap.put("streaming_world_index_page_index_name", item.getKoreanName());
	            break;
	    	default:
		   		dataMap.put("streaming_world_index_page_index_name", item.getTraditionalChineseName());
	            break;
	    	}
	    	dataMap.put("streaming_world_index_page_index_last", item.getLast());
	    	dataMap.put("streaming_world_index_page_index_change", item.getChange());
	    	dataMap.put("streaming_world_index_page_index_pct_change", item.getPctChange());
	    	
	    	dataSet.add(dataMap);
	    }
	    return dataSet;
	}
	
	/**
	 * Gives every tab the unselected background with white title text, then gives the current tab
	 * the selected background. It runs after the tabs are built and on every tab change.
	 */
	private void styleTabs(TabHost tabHost)
	{
		for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(tabBackgrounds[1]);
			((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(tabBackgrounds[0]);
		((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	}
	
	/**
	 * Reattaches the parent title bar with a layout chosen by tab and state. The local tab uses
	 * one layout for state 1 and another for state 2, and the world tab uses a third. A local
	 * tabState other than 1 or 2 attaches nothing.
	 */
	private void showTabOverlay(String tabTag)
	{
		View existingTabActivity = parentTab.getLabelView();
		if("local_indices".equalsIgnoreCase(tabTag))
		{
			if(tabState==1)
			{//index list
				ActivityLauncher.getInstance().attachTitleBar(this, existingTabActivity, (short) 16, this);
				
			}else if(tabState==2)
			{//index detail
				ActivityLauncher.getInstance().attachTitleBar(this, existingTabActivity, (short) 17, this);
			}
		}
		else if ("world_indices".equalsIgnoreCase(tabTag))
		{
			ActivityLauncher.getInstance().attachTitleBar(this, existingTabActivity, (short) 18, this);
		}
	}
	
	@Override
	protected void onLanguageChanged()
	{
		// The default of 1 covers display fields outside 0 to 3. For example, display field 2
		// gives request type 3.
		requestType = 1;
		switch(displayField){
		case 0:
			requestType = 1;
			break;
		case 1:
			requestType = 2;
			break;
		case 2:
			requestType = 3;
			break;
		case 3:
			requestType = 4;
			break;
		}
		((TextView) indexTabHost.getTabWidget().getChildAt(0). findViewById(android.R.id.title)).setText(R.string.localIndicesTab);
		((TextView) indexTabHost.getTabWidget().getChildAt(1). findViewById(android.R.id.title)).setText(R.string.worldIndicesTab);
		
		// Placeholders exist only for the tabs the account has no permission for.
		if(localIndexView!=null)
		{
			localIndexView.showPermissionMessage(displayField);
		}
	
		if(worldIndexView!=null)
		{
			worldIndexView.showPermissionMessage(displayField);
		}
	}
	
	@Override
	protected void initViews()
	{
		// Both drawables must be loaded before styleTabs runs below, because it indexes this
		// array.
		tabBackgrounds = new Drawable[2];
		tabBackgrounds[0] = getResources().getDrawable(R.drawable.tab_selected);
		tabBackgrounds[1] = getResources().getDrawable(R.drawable.tab_unselected);
		
		indexTabHost = (TabHost) findViewById(R.id.indexTabHost);
		// setup must run before addTab for a TabHost that is found by id.
		indexTabHost.setup();
		
		//Build simple tabs
		if(indexTabHost!=null)
		{
			// Tabs are built only when the host has none. Otherwise the method goes straight to
			// wiring the tab contents.
			if(indexTabHost.getTabWidget().getChildCount() == 0)
			{
				TabHost.TabSpec tabSpec = indexTabHost.newTabSpec("local_indices"); //id
				
				// Without the permission, the tab shows a PermissionTabContent placeholder instead
				// of the flipper, and onLanguageChanged fills in its message.
				if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")){
					tabSpec.setContent(R.id.localIndexFlipper);
				}else{
					localIndexView = new PermissionTabContent(this);
					tabSpec.setContent(localIndexView);
				}
				tabSpec.setIndicator(this.getResources().getText(R.string.localIndicesTab)); //title
				indexTabHost.addTab(tabSpec);
		
				tabSpec = indexTabHost.newTabSpec("world_indices"); //id
				
				if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")){
					tabSpec.setContent(R.id.worldIndexContent);
				}else{
					worldIndexView = new PermissionTabContent(this);
					tabSpec.setContent(worldIndexView);
				}
				tabSpec.setIndicator(this.getResources().getText(R.string.worldIndicesTab)); //title
				indexTabHost.addTab(tabSpec);
				
				for(int i=0; i<indexTabHost.getTabWidget().getChildCount(); i++)
		   		{
		   			// Each tab is fixed at 30 dp high, converted to pixels for this screen.
		   			indexTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = CommonUtils.dpToPx(this, 30.0F);
		   		}
				styleTabs(indexTabHost);
				indexTabHost.setOnTabChangedListener(this);
			}
		
			//Setup tab contents
			if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")){
				listView = (ListView) findViewById(R.id.worldIndexList);
				listView.setOnItemClickListener(this);
				((TextView) findViewById(R.id.worldIndexMessage)).setVisibility(View.GONE);
				
			}
			
			if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")){
				viewFlipper = (ViewFlipper) findViewById(R.id.localIndexFlipper);
				viewFlipper.setInAnimation(AnimationFactory.slideInFromLeft());
				viewFlipper.setOutAnimation(AnimationFactory.slideOutToRight());
				
				// The code map, adapter and web view are created only here, so any path that uses
				// them needs the local index permission.
				codePositionMap = new HashMap<String, Integer>();
		        
				//Build ExpandableList
				expandableList = (ExpandableListView) findViewById(R.id.localIndexList);
				expandableList.setGroupIndicator(null);
				expandableList.setCacheColorHint(0);
				expandableList.setOnGroupClickListener(this);
				groupAdapter = new LocalIndexAdapter(this, expandableList, this);
				expandableList.setAdapter(groupAdapter);
				
				//Build WebView
				webView = (WebView) findViewById(R.id.indexWebView);
				webView.getSettings().setJavaScriptEnabled(true);
				// Exposes this activity's @JavascriptInterface methods, such as
				// setStockCodeFromWeb and showDisclaimer, to page script under the name Android.
				webView.addJavascriptInterface(this, "Android");
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				webView.setOnLongClickListener(this);
				webView.setWebViewClient(new IndexWebViewClient(this));
				// The picture listener closes the loading dialog once the page has drawn.
				webView.setPictureListener(new WebPictureListener(this));
				
				// Script interface calls arrive on a thread other than this one, so they post
				// their view work to this handler.
				mainHandler = new Handler();
			}
		}
	}
	
	
	/**
	 * Adds each entry whose id is below idLimit to the group adapter, records its running position
	 * in codePositionMap and sets its flag when getFlag() equals 1. It then refreshes the adapter
	 * and requests quotes. For entry ids 5, 2000000 and 7, the first entry gets position 0 and the
	 * third gets position 1. A null image info skips everything, including the quote request.
	 */
	private void loadLocalIndices()
	{
		ImageInfo quote = ChartImageLoader.getInstance().getImageInfo();  //get quote information
		
		if(quote != null)
		{
			quoteList = quote.getEntries();
			
			if(quoteList != null)
			{
				int posiInGroup = 0;
				for( ImageInfo.IndexEntry aQuote : quoteList)
				{
					if(aQuote.getId() >= idLimit) continue;
					groupAdapter.addIndex(aQuote.getName(), aQuote.getCode());
					codePositionMap.put(aQuote.getCode(), posiInGroup++);
					if(aQuote.getFlag()==1){
						groupAdapter.setIndexFlag(true, aQuote.getCode());
					}else{
						groupAdapter.setIndexFlag(false, aQuote.getCode());
					}
				}
				groupAdapter.refresh();
			}
			// This runs even when the entry list is null. requestIndexData then catches the
			// NullPointerException and dismisses the dialog.
			requestIndexData();

		} 
	}
	
	
	@Override
	protected void refreshView() 
	{
		//show or hide the parent tab content by permission
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		// loadData, showTabOverlay and onClick all read parentTab, so the parent_tab extra must be
		// a TabHeader and this method must have run before them.
		parentTabHost = parentTab.getActivity().getTabHost();
		
		// The parent content is visible when the account holds MT_TELETEXT or MT_SNAPSHOT_I, and
		// hidden otherwise.
		if(AccountSession.getInstance().getPermissions().contains("MT_TELETEXT"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else{
			if(AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I"))
				parentTab.getContentView().setVisibility(View.VISIBLE);
			else
				parentTab.getContentView().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loadData()
	{
		
		View existingTabActivity = parentTab.getLabelView();
		// The old title view's drawables are unbound before a new title bar is attached to it.
		ViewUtils.unbindDrawables(existingTabActivity);

		System.gc();
		
		//Title and Up Button
		View passToTabView = ActivityLauncher.getInstance().attachTitleBar(this, existingTabActivity, (short) 15, this);
		// The title text and back button are found by fixed ids inside the view the title bar
		// helper returns.
		titleView = (TextView) passToTabView.findViewById(100);
		titleView.setText(getText(R.string.indices_title));
		backButton = (Button) passToTabView.findViewById(108);
	}
	
	//update streamer data
	@Override
	public final void onBitmap(ImageItem item)
	{
		// Wrapping the callback and posting it to updateHandler makes the adapter and view updates
		// run on the thread that created updateHandler in onCreate.
		QuoteUpdateRunnable updateRunnable = new QuoteUpdateRunnable(this, item);
		updateHandler.post(updateRunnable);
	}
	
	@Override
	public final void onResult(final ResultItem resultItem)
	{
		ConstituentUpdateRunnable constituentUpdateRunnable = new ConstituentUpdateRunnable(this, resultItem);
		updateHandler.post(constituentUpdateRunnable);
	}
	
	@Override
	public final void onResult(final Object arg1)
	{
		// The ResultItem overload handles quote batches. This overload hands whatever object it
		// receives to the error runnable.
		ErrorDialogRunnable errorDialogRunnable = new ErrorDialogRunnable(this, arg1);
		updateHandler.post(errorDialogRunnable);
	}
	
	@Override
	public final void onDrawable(final BitmapDrawable arg0)
	{
		//not in use
	}
	
	public final void onIndexData(Object obj)
	{
		// The object must be a WorldIndexData or null, or the cast throws. A null still reaches
		// IndexDataRunnable, which then only closes the dialog.
		IndexDataRunnable  indexDataRunnable = new IndexDataRunnable(this, (WorldIndexData) obj);
		updateHandler.post(indexDataRunnable);
	}
			
	private void requestIndexData()
	{
		try
		{
			// quoteList stays null until loadLocalIndices finds entries. A null list throws here,
			// and the catch below closes the dialog.
			Iterator<ImageInfo.IndexEntry> iterator = quoteList.iterator();
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> fieldList = new ArrayList<String>();
			// The same four field codes are requested for every key.
			fieldList.add("Q3");
			fieldList.add("Q10");
			fieldList.add("Q11");
			fieldList.add("Q12");
			
			while(iterator.hasNext())
			{
				ImageInfo.IndexEntry aQuote = iterator.next();
				// Uses the same idLimit filter as loadLocalIndices, so the requested keys match
				// the rows in the group adapter.
				if(aQuote.getId() >= idLimit) continue;
				keyList.add(aQuote.getCode());
			}
			// The language code comes from requestType, so onLanguageChanged must have run first,
			// as it does in onResume.
			ChartImageLoader.getInstance().loadQuotes(AccountSession.getInstance().getBroker(), AccountSession.getInstance().getUser(), AccountSession.getInstance().getTarget(), LanguageCodes.getLanguageCode(requestType), false, keyList, fieldList);
			
		} catch (NullPointerException npe)
		{
			npe.printStackTrace();
			if( progressDialog != null && progressDialog.isShowing() ) 
				progressDialog.dismiss();
		}
	}
	
	private void showProgress()
	{
		if( progressDialog == null )
		{
			// Dialogs are attached to the parent activity. The dialog is indeterminate
			// and cancelable.
			progressDialog = new ProgressDialog( getParent() );
			progressDialog.setIndeterminate( true );
			progressDialog.setCancelable( true );
		}
		
		// The message is set on every show, not only when the dialog is created.
		progressDialog.setMessage( getText( R.string.loading ) );
		progressDialog.show();
	}
	
	
	/**
	 * Stops the world index worker through its stop method and drops both references. The thread
	 * itself is not joined.
	 */
	private void releaseWorker(){
		if(dataWorker!=null) {
			dataWorker.stop();
			dataWorker = null;
		}
		
		if(workerThread!=null)
			workerThread = null;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// The layout is set before super.onCreate runs. updateHandler is created afterwards on
		// this thread, before onResume registers any listener.
		setContentView(R.layout.snapshot_indices_page);
		super.onCreate( savedInstanceState );
		updateHandler = new Handler();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	

	@Override
	public void onClick(final View v)
	{
		// This click moves focus to the column view when ColumnSplitter puts column 5 in its
		// second group. On the local tab, it also flips from the constituent page back to the
		// list.
		if( v.getId() == 102 )
		{
			if(ColumnSplitter.isInSecondGroup((short) 5))
			{
				int resId = ColumnSplitter.indexOfColumn((short) 5);
				View viewToFocus = parentTab.getActivity().getTabGroup().getChildAt(resId);
				viewToFocus.requestFocus();
			}
			
			if(indexTabHost!=null && "local_indices".equalsIgnoreCase(indexTabHost.getCurrentTabTag())
					&& viewFlipper!=null && viewFlipper.getCurrentView()==webView)
			{
				tabState = 1;
				viewFlipper.setInAnimation(AnimationFactory.slideInFromLeft());
				viewFlipper.setOutAnimation(AnimationFactory.slideOutToRight());
				viewFlipper.showPrevious();
				showTabOverlay("local_indices");
			}
		}
		
		else if( v.getId() == 106 )
		{
			if(webView!=null)
			{
				showProgress();
				// Calls showAll in the loaded page's script. The picture listener closes the
				// dialog when the page redraws.
				webView.loadUrl("javascript:showAll()");
			}
		}
		
		else if( (v == backButton) ) 
		{
			// The disclaimer opens only when the streamer tab context is stored.
			if((Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT") != null)
			{ 
		 		try {
		 			DisclaimerDialog streamerDialog = new DisclaimerDialog((Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), this);
		 			streamerDialog.show();
		 		} catch (Exception e1) {
		 			e1.printStackTrace();
		 		}
		 	}
		}
		else if(v.getId()==R.id.indexGroupRow)
		{
			// The tag holds the index code, which becomes the index parameter of the constituent
			// page URL.
			if(v.getTag()!=null){ //the tag contains index code
				
				// The flipper moves only when the list is showing, so a tap while the page is up
				// just reloads the page.
				if(viewFlipper!=null && viewFlipper.getCurrentView()==expandableList)
				{
					tabState = 2;
					viewFlipper.setInAnimation(AnimationFactory.slideInFromRight());
					viewFlipper.setOutAnimation(AnimationFactory.slideOutToLeft());
					viewFlipper.showNext();
					showTabOverlay("local_indices");
				}
				
				showProgress();
				
				// The realtime parameter is 0 when the account holds MT_SNAPSHOT_I and 1
				// otherwise. Broker, user and target come from the session.
				webView.loadUrl(ServerConfig.baseUrl
						+ServerConfig.pathPrefix+"/"+ ServerConfig.defaultLanguage +"/Quote/IndexConsti?index=" + String.valueOf(v.getTag()) +
						"&b=" + AccountSession.getInstance().getBroker() + "&u=" + AccountSession.getInstance().getUser()
						+"&tgt="+AccountSession.getInstance().getTarget()+"&a=2&realtime="+(AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I")?"0":"1")+"&platform=Android&rate=10");
			}
		}
		
	}

	@Override
	public boolean onLongClick(final View v)
	{
		// Returning true consumes long clicks on the web view, so the default long-press handling
		// does not run.
		if( v == webView )
		{
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		//Detect key press
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is always consumed and shows a logout dialog on the parent activity; a
			// failure there is only printed. Other keys return false.
			LogoutDialog killDialog = null;
			try {
				killDialog = new LogoutDialog( getParent() );
				killDialog.show();
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return true;
		}
		
		return false;
	}
	
	@Override
	public void relogin(){
		
	}
	
	@Override
    public void onPause()
    {
		// The listeners were added under the same permission in onResume.
		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2")){
			ChartImageLoader.getInstance().removeListener(subscriptionId);
		}
		// The session id is released even when no listener was registered, then reset so the next
		// onResume allocates a new one.
		AppConfig.getInstance().releaseSessionId(subscriptionId);
		subscriptionId = -1;
		if(indexTabHost!=null)
		{
			// If the world tab is current, this switch fires onTabChanged with the local tag.
			indexTabHost.setCurrentTabByTag("local_indices");
		}
		
		if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2")){
			releaseWorker();
		}
		// The dialog is dismissed after the tab switch, because the switch may have shown it
		// again.
		if(progressDialog!=null) progressDialog.dismiss();
			
        super.onPause();
    }

	@Override
    public void onResume()
    {
		Navigator.getInstance().addListener(Short.valueOf((short) 206), this) ;
		// The display field defaults to 1 when no preference is stored. onLanguageChanged then
		// derives requestType, which the quote request below needs.
		displayField = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
		onLanguageChanged();
		// An id still held from an earlier resume is kept rather than allocated again.
		if (subscriptionId == -1){
			subscriptionId = AppConfig.getInstance().allocateSessionId();
		}
		
		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2"))
		{
			// This activity is registered for both listener types under one session id, and
			// onPause removes them with that same id.
			ChartImageLoader.getInstance().addListener(subscriptionId, (ResultListener) this);
			ChartImageLoader.getInstance().addListener(subscriptionId, (BitmapListener) this);
		}
		
		if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2"))
			loadLocalIndices();
		
		//reset tabs
		if(indexTabHost!=null)
		{
			// Each resume returns to the local tab in list state.
			tabState = 1;
			indexTabHost.setCurrentTabByTag("local_indices");
		}
		
        super.onResume();
    }
	
	@Override
    public void onStart()
    {
    	super.onStart();
    }
	
	@Override
    public void onStop()
    {
        super.onStop();
    }
	
	@Override
	public boolean onGroupClick(final ExpandableListView expandableListView, final View clickedView, final int positionInGroup, final long l)
	{
		// The last group row shows the disclaimer; every other row requests its chart at 400 by
		// 105 dp, converted to pixels. With 4 groups, positions 0 to 2 request charts and position
		// 3 opens the disclaimer. Returning false keeps the list's default expand handling.
		if (positionInGroup < groupAdapter.getGroupCount()-1) {
			ChartImageLoader.getInstance().requestChart(groupAdapter.getIndexCode(positionInGroup),
					"tc", CommonUtils.dpToPx(this, 400.0f),
					CommonUtils.dpToPx(this, 105.0f));
		} else {
			showDisclaimer();
		}
		
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only the last row of the world list, at a position of count minus one or more, opens the
		// disclaimer.
		if(parent.equals(listView)
				&& position>=listAdapter.getCount()-1){
			showDisclaimer();
		}
	}
	
	@JavascriptInterface
	@Override
	public void setStockCodeFromWeb(String code)
	{
		// Script calls this off the main thread. The code is stored first, and the tab switch is
		// posted to mainHandler.
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", code);
		SwitchToQuoteTabRunnable switchQuoteTabRunnable = new SwitchToQuoteTabRunnable(this);
		mainHandler.post(switchQuoteTabRunnable);
	}
	
	@JavascriptInterface
	@Override
	public void showDisclaimer()
	{
		ShowStreamerDialogRunnable showStreamerDialogRunnable = new ShowStreamerDialogRunnable(this);
		mainHandler.post(showStreamerDialogRunnable);
	}
	
	@Override
	public void playVideo(final String arg0)
	{
		// not used
	}
	
	@Override
	public void onClose()
	{
		// Unregisters with the same Navigator id that onResume uses, before finishing.
		Navigator.getInstance().removeListener( Short.valueOf((short) 206) );
		finish();
	}

	@Override
	public void onTabChanged(String tabId)
	{
		if(indexTabHost==null) return;
		// Restyling on every change keeps only the new tab drawn as selected.
		styleTabs(indexTabHost);
		
		if("local_indices".equalsIgnoreCase(tabId))
		{
			tabState = 1;
			showTabOverlay(tabId);
			
			if(AccountSession.getInstance().getPermissions().contains("MT_LOCAL_INDEX2"))
			{
				// If the constituent page is showing, the flipper goes back to the list without
				// animation.
				if(viewFlipper !=null&&viewFlipper.getCurrentView()==webView)
				{
					viewFlipper.clearAnimation();
					viewFlipper.showPrevious();
				}
				// Selecting the local tab stops any world worker, shows the dialog and requests
				// quotes again for the stored entry list.
				releaseWorker();
				showProgress();
				requestIndexData();
			}
	
		}
		else if("world_indices".equalsIgnoreCase(tabId))
		{
			showTabOverlay(tabId);
			
			if(AccountSession.getInstance().getPermissions().contains("MT_WORLD_INDEX2"))
			{//world index
				showProgress();
				// A new worker and thread start each time the world tab is selected. Both the data
				// source and the handler are built on this activity, and releaseWorker stops the
				// worker on a local tab selection or on pause.
				DataSource dataSource = new DataSource(this);
				DataHandler dataHandler = new DataHandler(this);
				dataWorker = new WorldIndexWorker(dataSource, dataHandler);
				workerThread = new Thread(dataWorker);
				workerThread.start();
			}
			
		}
	}
}
