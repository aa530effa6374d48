/*
 * Runs the streamer's tabbed main screen. onCreate builds a TabHost of eleven tabs, each opened
 * through a Navigator intent that carries one shared TabHeader, and onStart fills a RadioGroup
 * whose buttons switch tabs through onClick. onResume reads the language and colour preferences,
 * takes a widget id and registers this instance with EventBus, LoginChecker, ReferenceData and
 * EventDispatcher under that id. onPause removes those registrations and releases the id, so the
 * two methods must stay paired. A teletext strip shows three instruments whose ids come from
 * scanning reference data; streamed updates are posted to uiHandler, where updateTeletext formats
 * them against previous closes stored by onQuoteReceived.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.callback.ErrorCallback;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.config.MTConfig;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.model.ChoiceList;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widget.ItemSelectionStore;
import com.evvevik.gui.widget.SlidingDrawerPanel;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.view.RadioButtonFactory;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.DataLoaderLauncher;
import com.evvevik.gui.widgets.NewsStore;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.ConnectionListener;
import com.evvevik.api.listener.ListListener;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.WatchlistListener;
import com.evvevik.request2.AppConfig;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.ReferenceData;
import com.evvevik.request2.RequestSender;
import com.evvevik.api.model.Instrument;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ListEvent;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.dispatch.callbacks.MarginListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity implements every listener itself, so this one instance is what onResume registers
 * with each bus and what onPause removes again.
 */
public class MainTabActivity extends MTTabActivity implements OnClickListener, OnFocusChangeListener, OnTabChangeListener, MarginListener, ResultCallback, ErrorCallback, PriceListener, ConnectionListener, QuoteListener, WatchlistListener, ListListener, CloseListener
{
	private TabHost tabHost;
	private RadioGroup tabRadioGroup;
	private RadioButtonFactory radioButtonFactory;
	/**
	 * Stored language preference read in onResume and reused by initContent; values 0 to 3 map
	 * straight to a code, and any other value falls back to the device locale.
	 */
	private int languageIndex;
	private TextView titleView;
	TextView hsiPriceView, hsiChangeView, hsiVolumeView;
	private TextView futuresLabelView;
	TextView hsifPriceView, hsifChangeView;
	private TextView headerView;
	TextView hsceiPriceView, hsceiChangeView;
	
	/**
	 * Created in onCreate on the main thread; listener callbacks post Runnables here so that view
	 * and dialog work runs on that thread.
	 */
	private Handler uiHandler = null;
	
	private String message = null;
	
	public MainTabActivity()
	{
		// The value 100 is the same id that onResume uses to register this class and add it as a
		// listener with Navigator.
		super((short) 100);
	}
	
	/**
	 * -1 means no widget id is held: onResume allocates one only while it is -1, and onPause
	 * releases it and resets to -1, so each resume and pause pair takes and returns one id.
	 */
	private byte widgetId = -1;
	
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.tab_main);
		super.onCreate(savedInstanceState);
		
		//Setup UI handler.
		uiHandler = new Handler();
		
		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_tabs);
		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The factory gets the display width together with the group it fills later in onStart.
		radioButtonFactory = new RadioButtonFactory(this, tabRadioGroup, display.getWidth());
		
		View parentLabel = findViewById(R.id.label_customize_tab);
		
		// Teletext views
		View contentView = findViewById(R.id.include_teletext_ll);
		// The teletext views are looked up inside the included strip, not across the whole
		// activity layout.
		titleView = (TextView) contentView.findViewById(R.id.teletext_title_tw);
		hsiPriceView = (TextView) contentView.findViewById(R.id.teletext_hsi_price_tw);
		hsiChangeView = (TextView) contentView.findViewById(R.id.teletext_hsi_change_tw);
		hsiVolumeView = (TextView) contentView.findViewById(R.id.teletext_hsi_volume_tw);
		futuresLabelView = (TextView) contentView.findViewById(R.id.teletext_futures_header_tw);
		hsifPriceView = (TextView) contentView.findViewById(R.id.teletext_hsif_price_tw);
		hsifChangeView = (TextView) contentView.findViewById(R.id.teletext_hsif_change_tw);
		
		headerView = (TextView) contentView.findViewById(R.id.teletext_header_tw);
		hsceiPriceView = (TextView) contentView.findViewById(R.id.teletext_hscei_price_tw);
		hsceiChangeView = (TextView) contentView.findViewById(R.id.teletext_hscei_change_tw);
		
		// Hiding the strip leaves the fields assigned, so the null checks in updateTeletext still
		// pass and hidden views keep receiving text.
		if(!AccountSession.getInstance().getFeatures().contains("MT_TELETEXT"))
			contentView.setVisibility(View.GONE);
		
		// Only the futures row is hidden here; requestFuturesData tests the same feature, so no
		// futures subscription is made in that case either.
		if(!AccountSession.getInstance().getFeatures().contains("MT_INDEX_FUTURES"))
		{
			futuresLabelView.setVisibility(View.GONE);
			hsifPriceView.setVisibility(View.GONE);
			hsifChangeView.setVisibility(View.GONE);
		}
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		// Tabs are only built while the widget has none, which keeps a second pass from adding
		// duplicate tabs.
		if (tabHost.getTabWidget().getChildCount() == 0)
		{
			// One TabHeader in one Bundle is handed to every tab, giving each child the same
			// activity, label view and teletext strip.
			TabHeader tabHeader = new TabHeader();
			
            tabHeader.setActivity(this);
            tabHeader.setLabelView(parentLabel);
            tabHeader.setContentView(contentView);
                        
        	Bundle extras = new Bundle();
        	extras.putSerializable("parent_tab", tabHeader);
        			
			// These tags are the strings onClick, onStart and onResume pass to setCurrentTabByTag;
			// renaming a tag means changing those switch arms too.
			TabSpec quoteTab = tabHost.newTabSpec("streaming_quote");
			quoteTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 101)).putExtras(extras));
			quoteTab.setIndicator("Quote");
			tabHost.addTab(quoteTab);
			
			TabSpec watchListTab = tabHost.newTabSpec("streaming_watchlist");
			watchListTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 102)).putExtras(extras));
			watchListTab.setIndicator("Watchlist");
			tabHost.addTab(watchListTab);
			
			TabSpec newsTab = tabHost.newTabSpec("streaming_news");
			newsTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 103)).putExtras(extras));
			newsTab.setIndicator("News");
			tabHost.addTab(newsTab);
			
			TabSpec marketInformationTab = tabHost.newTabSpec("streaming_market_information");
			marketInformationTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 104)).putExtras(extras));
			marketInformationTab.setIndicator("Market Information");
			tabHost.addTab(marketInformationTab);
			
			TabSpec fundamentalTab = tabHost.newTabSpec("streaming_fundamental");
			fundamentalTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 105)).putExtras(extras));
			fundamentalTab.setIndicator("Fundamental");
			tabHost.addTab(fundamentalTab);
			
			TabSpec fxTab = tabHost.newTabSpec("streaming_fx");
			fxTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 106)).putExtras(extras));
			fxTab.setIndicator("FX");
			tabHost.addTab(fxTab);
			
			TabSpec settingsTab = tabHost.newTabSpec("inside_settings");
			settingsTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 107)).putExtras(extras));
			settingsTab.setIndicator("Inside Settings");
			tabHost.addTab(settingsTab);
			
			TabSpec aboutTab = tabHost.newTabSpec("about_evvevik");
			aboutTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 108)).putExtras(extras));
			aboutTab.setIndicator("About Provider");
			tabHost.addTab(aboutTab);
			
			TabSpec moreTab = tabHost.newTabSpec("more");
			moreTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 109)).putExtras(extras));
			moreTab.setIndicator("More");
			tabHost.addTab(moreTab);
			
			TabSpec accountTab = tabHost.newTabSpec("account");
			// Account and Trade are opened with Navigator ids 303 and 302, outside the run 101 to
			// 109 used by the other tabs.
			accountTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 303)).putExtras(extras));
			accountTab.setIndicator("Account");
			tabHost.addTab(accountTab);
			
			TabSpec tradeTab = tabHost.newTabSpec("trade");
			tradeTab.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 302)).putExtras(extras));
			tradeTab.setIndicator("Trade");
			tabHost.addTab(tradeTab);
		
			// The tab listener is attached only when the tabs are built in this call.
			tabHost.setOnTabChangedListener(this);
		}
		
		// The drawer comes from a shared panel and may still sit in a previous TabHost; a View can
		// have only one parent, so it is detached first, and any failure of the cast or removal,
		// such as a null parent, is swallowed.
		SlidingDrawer slidingDrawer = SlidingDrawerPanel.getInstance(this).getDrawer();
		
		try
		{
			((TabHost)slidingDrawer.getParent()).removeView(slidingDrawer);
		} 
		catch (Exception e) {}
		
		this.tabHost.addView(slidingDrawer);
			
		//Start background data loader.
		DataLoaderLauncher.startLoading(this, this);
		
		// Published so other code can reach this activity; onDestroy removes it only while it
		// still points at this instance, so a newer instance's entry survives.
		ValueStore.getInstance().put("STREAMER_TAB_ACTIVITY_CONTEXT", this);
		
		//Start activity launcher.
		ActivityLauncher.getInstance();
		ActivityLauncher.start();
	}
	 
	public void onResume()
	{
		// Set preferred language
        languageIndex = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
        
        languageCode = 1;
        
        switch (languageIndex) 
        {
		 case 0:
			 languageCode = 1;
			 break;
		 case 1:
			 languageCode = 2;
			 break;
		 case 2:
			 languageCode = 3;
			 break;
		 case 3:
			 languageCode = 4;
			 break;
		 default:
			 if(!Locale.getDefault().equals(Locale.ENGLISH))
			 {
				 if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
				 {
					languageCode = 2;
				 }
				 else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
				 {
					languageCode = 3;
				 }
				 else if(Locale.getDefault().equals(Locale.JAPANESE))
				 {
					languageCode = 4;
				 }
			 }
		}
		// Publishes the chosen code for request code elsewhere; initContent later writes the same
		// key from the same mapping.
		ValueStore.getInstance().put("POWERTICKER_REQUEST_LANGUAGE_ID", Byte.valueOf(languageCode));
		
     	//Update UI colors
     	int themeChoice = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.THEME_KEY, Prefs.INDEX_TWO);
     	
     	// The theme swaps which colour string means up and down and selects the server path
     	// prefix; any other choice leaves these static fields as they already were.
     	if (themeChoice == Prefs.INDEX_TWO)
     	{
     		ColorScheme.colorGreen = "#00FF00";
     		ColorScheme.colorRed = "#FF0000";
     		ServerConfig.pathPrefix = "/CNIHK";
     	}
     	else if (themeChoice == Prefs.INDEX_THREE)
     	{
         	ColorScheme.colorGreen = "#FF0000";
         	ColorScheme.colorRed = "#00FF00";
         	ServerConfig.pathPrefix = "/CNICN";
     	}
		
		//Register this activity.
		Navigator.getInstance().registerActivity(Short.valueOf((short) 100), getClass());
		Navigator.getInstance().addListener(Short.valueOf((short) 100), this);
		
		// Keeps the id already held if onResume runs again without an onPause in between.
		if (widgetId == -1)
			widgetId = AppConfig.getInstance().allocateWidgetId();
		
		ValueStore.getInstance().put("STREAMER_ACTIVITY_WIDGET_ID", Byte.valueOf(widgetId));
		
		//Attach to event bus.
		LoginChecker.getInstance().addLoginListener(Byte.valueOf(widgetId), this);
		// Every registration below is keyed by widgetId and has a matching removal in onPause.
		EventBus.getInstance().addPriceListener(widgetId, this);
		EventBus.getInstance().addQuoteListener(widgetId, this);
		EventBus.getInstance().addWatchlistListener(widgetId, this);
		ReferenceData.getInstance().addRefreshable(this);
		EventDispatcher.getInstance().addStatusListener(widgetId, (MarginListener)this);

		//Load reference data if missing
		if (ReferenceData.getInstance().isLoaded() == false)
			ReferenceData.getInstance().loadReferenceData(languageCode);
		else //If reference already loaded, send request
		{
			if(AccountSession.getInstance().getFeatures().contains("MT_TELETEXT"))
			{
				requestIndexData();
				requestFuturesData();
			}
			
			EventDispatcher.getInstance().addStatusListener(widgetId, (MarginListener)this);
		}
        
		super.onResume();
		
		// The flag is consumed once: it is removed first, then the More button is clicked and the
		// settings tab selected, so only the next resume returns to settings.
		if(ValueStore.getInstance().get("LANGUAGE_UPDATE")!=null)
		{
			ValueStore.getInstance().remove("LANGUAGE_UPDATE");
			tabRadioGroup.getChildAt(ColumnSplitter.indexOfColumn((short)10)).performClick();
			tabHost.setCurrentTabByTag("inside_settings");
		}
	}
	      
    /**
     * The tab bar is rebuilt on every start, and tabRadioGroup is replaced by what populate
     * returns, so listeners are attached again to each new child.
     */
    public void onStart()
    {
    	super.onStart();
    	//Populate the tab bar.
    	ColumnSplitter.distributeColumns(ColumnSplitter.defaultColumns);
    	tabRadioGroup = radioButtonFactory.populate(ItemSelectionStore.getInstance().getPrimaryIds());
    	
        for (int i = 0; i < tabRadioGroup.getChildCount(); i++)
		{
			tabRadioGroup.getChildAt(i).setOnClickListener(this);
			tabRadioGroup.getChildAt(i).setOnFocusChangeListener(this);
		}
        
        // The preference is zero-based and item ids start at 2: preference 0 gives item 2, the
        // quote tab, and preference 6 gives item 8, the settings tab.
        Integer defaultHomePage = PreferenceStore.getInt(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", 0 ) + 2;
        
        if(ColumnSplitter.isInSecondGroup(defaultHomePage.shortValue()))
		{
			// For an item in the second group the More button is clicked first, then the matching
			// tab is selected by tag; an item id with no case here leaves the tab chosen by that
			// click.
			tabRadioGroup.getChildAt(ColumnSplitter.indexOfColumn((short)10)).performClick();
			
			Collection<Short> set = ItemSelectionStore.getInstance().getSecondaryIds();
			
			for (short itemId : set)
			{
				if(defaultHomePage.shortValue() == itemId)
				{
					switch (itemId)
					{
						case 2:
							tabHost.setCurrentTabByTag("streaming_quote");
							break;
						case 3:
							tabHost.setCurrentTabByTag("streaming_watchlist");
							break;
						case 4:
							tabHost.setCurrentTabByTag("streaming_news");
							break;
						case 5:
							tabHost.setCurrentTabByTag("streaming_market_information");
							break;
						case 6:
							tabHost.setCurrentTabByTag("streaming_fundamental");
							break;
						case 7:
							tabHost.setCurrentTabByTag("streaming_fx");
							break;
						case 8:
							tabHost.setCurrentTabByTag("inside_settings");
							break;
						case 9:
							tabHost.setCurrentTabByTag("about_evvevik");
							break;
						case 11:
							tabHost.setCurrentTabByTag("trade");
							break;	
						case 12:
							tabHost.setCurrentTabByTag("account");
					}
				}
			}
		}
        else
        {
        	// Clicking the button runs onClick, which picks the tab from the button's view id; the
        	// cases there are the item ids 2 to 13 offset by 1000.
        	tabRadioGroup.getChildAt(ColumnSplitter.indexOfColumn(defaultHomePage.shortValue())).performClick();
        }
    }
	
	/**
	 * Undoes onResume; the cancel is made only when the futures feature is present, matching the
	 * feature test in requestFuturesData.
	 */
	public void onPause()
	{
		//Request unsubscribes.
		if(AccountSession.getInstance().getFeatures().contains("MT_INDEX_FUTURES"))
		{
			try 
			{
	    		RequestSender.getInstance().cancelRequest(widgetId, hsifId);
	    	} 
	    	catch (RequestException e) 
	    	{
	    		e.printStackTrace();
			}
		}
		
		// Both index ids go through subscribeBalance under the current widgetId, so these calls
		// have to run before the id is released below.
		subscribeBalance(hsiId);
		subscribeBalance(hsceiId);
		
		//Detach objects from the event bus.
		EventBus.getInstance().removePriceListener(widgetId);
		EventBus.getInstance().removeQuoteListener(widgetId);
		EventBus.getInstance().removeWatchlistListener(widgetId);
		// After the three typed removals, every remaining EventBus registration for this widget id
		// is dropped.
		EventBus.getInstance().unregisterAll(widgetId);
		LoginChecker.getInstance().removeLoginListener(Byte.valueOf(widgetId), this);
		ReferenceData.getInstance().removeRefreshable(this);
		EventDispatcher.getInstance().removeStatusListener(widgetId);
		EventDispatcher.getInstance().removeStatusListener(widgetId);
		
		//Release widget id.
		AppConfig.getInstance().releaseWidgetId(widgetId);
		widgetId = -1;
		
		super.onPause();
	}
	
	public void onDestroy()
	{
		if (ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT") == this)
			ValueStore.getInstance().remove("STREAMER_TAB_ACTIVITY_CONTEXT");
		super.onDestroy();
	}
	
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Relabels the drawer, the teletext headings and the tab buttons in the current language, then
	 * republishes the language tag.
	 */
	public void initContent()
	{
		SlidingDrawerPanel.getInstance(this).updateLabels();
		if(titleView != null)
		{
			titleView.setText(R.string.teletext_title);
		}
		if(futuresLabelView != null)
		{
			futuresLabelView.setText(R.string.teletext_futures_header);
		}
		if(headerView != null)
		{
			headerView.setText(R.string.teletext_header);
		}
		if(tabRadioGroup!=null)
		{
			Collection<Short> primarySet = ItemSelectionStore.getInstance().getPrimaryIds();
			int i = 0;
			int stringID = 0;
			// Pairs the i-th primary id with the i-th radio button, which assumes populate created
			// the buttons in that same order; an id outside 2 to 12 keeps the label id left by the
			// previous item.
			for (short itemId : primarySet)
			{
				RadioButton btn;
				switch (itemId)
				{
					case 2:
						stringID = R.string.tab_quote;
						break;
					case 3:
						stringID = R.string.tab_watchlist;
						break;
					case 4:
						stringID = R.string.tab_news;
						break;
					case 5:
						stringID = R.string.tab_market_information;
						break;
					case 6:
						stringID = R.string.tab_fundamental;
						break;
					case 7:
						stringID = R.string.tab_fx;
						break;
					case 8:
						stringID = R.string.tab_settings;
						break;
					case 9:
						stringID = R.string.tab_about;
						break;		
					case 10:
						stringID = R.string.tab_more;
						break;
					case 11:
						stringID = R.string.tab_trade;
						break;
					case 12:
						stringID = R.string.tab_account;
						break;
				}
				// Buttons beyond the group's child count return null from getChildAt and are
				// skipped, though i still advances.
				if( (btn = (RadioButton)tabRadioGroup.getChildAt(i)) != null)
				{
					btn.setText(stringID);
				}
				i++;
				
			}
		}
			
		// Same mapping as onResume, but the result goes only to the value store; the languageCode
		// field is not updated here.
		int tag = 1;
		 switch (languageIndex) 
		 {
		 case 0:
			 tag = 1;
			 break;
		 case 1:
			 tag = 2;
			 break;
		 case 2:
			 tag = 3;
			 break;
		 case 3:
			 tag = 4;
			 break;
		 default:
			 if(!Locale.getDefault().equals(Locale.ENGLISH))
			 {
				 if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
				 {
					 tag = 2;
				 }
				 else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
				 {
					 tag = 3;
				 }
				 else if(Locale.getDefault().equals(Locale.JAPANESE))
				 {
					 tag = 4;
				 }
			 }
		}
		ValueStore.getInstance().put("POWERTICKER_REQUEST_LANGUAGE_ID", Byte.valueOf((byte)tag));
	}
	
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Moving focus onto a tab button, for instance with a D-pad, clicks it and so switches the
		// tab, then focus is requested again.
		if (v.isFocused())
		{
			v.performClick();
			v.requestFocus();
		}
	}
	
	public void onTabChanged(String tabId)
	{
		// System.gc is only a hint that the runtime may ignore.
		System.gc();
	}
	
	public void onClick(View view) 
	{
		// Only children of the current tab bar are handled; onStart replaces the group, so buttons
		// from an older group fail this test.
		if (view.getParent().equals(tabRadioGroup))
		{
			switch (view.getId()) 
			{
				case 1002:
					tabHost.setCurrentTabByTag("streaming_quote");
					break;
				case 1003:
					tabHost.setCurrentTabByTag("streaming_watchlist");
					break;
				case 1004:
					tabHost.setCurrentTabByTag("streaming_news");
					break;
				case 1005:
					tabHost.setCurrentTabByTag("streaming_market_information");
					break;
				case 1006:
					tabHost.setCurrentTabByTag("streaming_fundamental");
					break;
				case 1007:
					tabHost.setCurrentTabByTag("streaming_fx");
					break;
				case 1008:
					tabHost.setCurrentTabByTag("inside_settings");
					break;
				case 1009:
					tabHost.setCurrentTabByTag("about_evvevik");
					break;
				case 1010:
					tabHost.setCurrentTabByTag("more");
					break;
				case 1011:
					tabHost.setCurrentTabByTag("trade");
					break;
				case 1012:
					tabHost.setCurrentTabByTag("account");
					break;
				case 1013:
					tabHost.setCurrentTabByTag("about_broker");
					break;
			}
				
		}
	}

	// Listeners
	@Override
	public void onUpdate(TradeOrderResponse response) 
	{
		// The fee field serves as the order id here: a "Pend" response shows the status dialog
		// only when the value is positive, and any other exchange value always shows the alternate
		// dialog.
		long orderId = response.getFee();
		
		if ("Pend".equals(response.getExchange()))
		{
			if (orderId > 0)
			{
				// Show status dialog
				Runnable r = new ShowStreamerDialog(this, this, response);
				// The dialog Runnable goes through uiHandler so it runs on the thread that created
				// the handler, not on the dispatcher's thread.
				uiHandler.post(r);
			}
		}
		else
		{
			// Show status dialog
			Runnable r = new ShowStreamerDialogAlt(this, this, response);
			uiHandler.post(r);
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	// Teletext code
	//---------------------------------------------------------------------------------------------------------------
	
	private byte languageCode;
	
	/**
	 * Previous closes are keyed by instrument id. They are written by onQuoteReceived and read by
	 * code posted to uiHandler.
	 */
	ConcurrentHashMap<Integer, Float> previousCloses = new ConcurrentHashMap<Integer, Float>();
	/**
	 * Static and zero until requestIndexData or requestFuturesData finds the instruments, so every
	 * instance shares the same three ids.
	 */
	static int hsiId, hsifId, hsceiId;
	/**
	 * The last text shown in each price or volume view; a new text that differs causes a
	 * background flash.
	 */
	String hsifPriceText = "", hsiPriceText = "", hsiVolumeText = "", hsceiPriceText = "";
	
	@Override
	public void onReferenceDataLoaded() 
	{
		requestFuturesData();
    	requestIndexData();
	}
	
	//---------------------------------------------------------------------------------------------------------------
	// Listener implementations
	//---------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onPriceUpdate(BasicQuoteResponse response) 
	{
		// Only the three teletext instruments pass, and their view updates run later on the UI
		// thread.
		if(response!=null && (response.getStockCode() == hsiId || response.getStockCode() == hsifId || response.getStockCode() == hsceiId))
		{	
			uiHandler.post(new ApplyStreamerUpdate(this, response));
		}
	}
	
    @Override
    public void onQuoteReceived(QuoteSnapshotResponse response)
    {
    	if(response!=null && (response.getStockCode() == hsiId || response.getStockCode() == hsifId || response.getStockCode() == hsceiId))
        {
    		// Written on the listener thread and read on the UI thread, hence the concurrent map.
    		// Until a snapshot arrives for an id, the lookup in the change-view code returns null,
    		// the unboxing throws, and the catch blocks blank that view.
    		previousCloses.put(response.getStockCode(), response.getPreviousClose());
    	}
    }
    
    @Override
    public void onListUpdate(ListEvent response)
    {
    	if(response!=null)
        {
    		// Send the new requests for positions and orders
    		try 
    		{
				// Positions and order book are each requested in their own try, so one failure
				// still lets the other request and the clearing Runnable go out.
				RequestSender.getInstance().requestPositions(widgetId, languageCode);
			} 
    		catch (RequestException e)
    		{
				e.printStackTrace();
			} 
    		catch (Exception e) 
			{
				e.printStackTrace();
			}
    		try 
    		{
    			RequestSender.getInstance().requestOrderBook(widgetId, languageCode);
    		} 
    		catch (RequestException e) 
    		{
				e.printStackTrace();
			} 
    		catch (Exception e) 
	    	{
				e.printStackTrace();
			}
    		
    		// Post the follow-up work to the UI thread
    		uiHandler.post(new ClearStreamerFields(this));
        }
    }
	
	//---------------------------------------------------------------------------------------------------------------
	// Listener overrides
	//---------------------------------------------------------------------------------------------------------------
	
    @Override
	public void onSessionExpired() 
	{
		// Reset the session
		resetSession();
	}
	
	@Override
	public void onLogin()
	{ 
    	// After login only the futures subscription is renewed here; index data is renewed in
    	// onReconnect.
    	requestFuturesData();
    	
    	try {
    		RequestSender.getInstance().resendPending((byte) 2, (byte) 2);
		} catch (RequestException e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onReconnect() 
	{
		//Resubscribe if connection is restored
		if(AccountSession.getInstance().getFeatures().contains("MT_INDEX_FUTURES"))
		{
			// With the futures feature, the login is refreshed and a request carrying the client
			// id, user name and session token is sent; a RequestException there is ignored.
			LoginChecker.getInstance().refreshLogin();
			
			try
			{
				RequestSender sender = RequestSender.getInstance();
				
				LoginChecker.getInstance();
				int clientId = AccountSession.getInstance().getClientId();
				LoginChecker.getInstance();
				String userName = AccountSession.getInstance().getUserName();
				LoginChecker.getInstance();
				sender.sendTrimmedTextRequest(
						clientId, 
						userName, 
						AccountSession.getInstance().getSessionToken());
			}
			catch (RequestException e)
			{
				// Do nothing
			}
		}
		
		//Resubscribe to the index data
		requestIndexData();
		
		try {
			RequestSender.getInstance().resendPending((byte) 1, (byte) 0);
		} catch (RequestException e) {
			e.printStackTrace(); 
		}
	}

	@Override
	public void onNetworkError() 
	{
		// Set global network error flag
		ValueStore.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte) 1));
		
		resetSession();
	}

	@Override
	public void onError(Object info)
	{		
		// The value is cast to ChoiceList, so any other type throws ClassCastException; null is
		// ignored.
		if (info != null)
			NewsStore.setChoiceList((ChoiceList)info);
	}
	
	@Override
	public void onResult(Object result) 
	{
		// Get the error code exception
		ErrorCodeException e = (ErrorCodeException)result;
		
		// Handle the error
		e.handle();
	}
    
	// Session reset
	private void resetSession()
	{
		// Get last active session information
		AccountSession.getInstance().getSessionKey();
		
		//Reset the network.
		ConnectionManager.getInstance().closeChannels();
		LoginChecker.getInstance().clearSession();
		LoginChecker.getInstance().reconnect();
		
		Navigator.getInstance().launchActivity(this, Short.valueOf((short) 3));
	}
		
    private void requestFuturesData()
    {
    	try
    	{
    		// Needs both a login and the futures feature; the outer catch swallows anything
    		// thrown, such as an instrument with a null code.
    		if(LoginChecker.getInstance().isLoggedIn() && AccountSession.getInstance().getFeatures().contains("MT_INDEX_FUTURES"))
        	{
        		ArrayList<Instrument> instruments = ReferenceData.getInstance().getInstruments();
        		
        		if (instruments != null && !instruments.isEmpty())
    			{
        			for (Instrument instrument : instruments)
        			{
        				// A substring match: the first instrument whose code contains "HSIF" is
        				// used, then the loop stops, so later matches are ignored.
        				if (instrument.getCode().contains("HSIF"))
        				{
        					hsifId = instrument.getId();
        					
        					// Subscribe to the first futures contract only
        					try 
        					{
        						// The quote and secondary requests are wrapped separately, so a
        						// failed quote request still sends the secondary one.
        						RequestSender.getInstance().submitQuoteRequest(widgetId, hsifId);
        					} 
        					catch (RequestException e) 
        					{
        						e.printStackTrace();
        					}
        					try 
        					{
        						RequestSender.getInstance().submitSecondaryRequest(widgetId, hsifId);
        					} 
        					catch (RequestException e) 
        					{
        						e.printStackTrace();
        					}
        					break;
        				}
        			}
    			}
        	}
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    private void subscribeInstrument(int instId)
    {
    	try 
		{
    		RequestSender.getInstance().submitInstrumentRequest(widgetId, instId);
    	} 
    	catch (RequestException e) 
    	{
    		e.printStackTrace();
		}
    }
    
    private void subscribeBalance(int instId)
    {
    	try 
		{
    		RequestSender.getInstance().requestBalance(widgetId, instId);
    	} 
    	catch (RequestException e) 
    	{
    		e.printStackTrace();
		}
    }
    
    private void subscribeTrade(int instId)
    {
    	try 
		{
    		RequestSender.getInstance().submitTradeRequest(widgetId, instId);
    	} 
    	catch (RequestException e) 
    	{
    		e.printStackTrace();
		}
    }
    
	private void requestIndexData()
	{
		try 
    	{
    		// Gated on LoginChecker's loaded state rather than on a feature; the loop has no
    		// break, so a later instrument with the same exact code overwrites the id and
    		// subscribes again.
    		if(LoginChecker.getInstance().isLoaded())
    		{
        		ArrayList<Instrument> instruments = ReferenceData.getInstance().getInstruments();
        		
        		if (instruments != null && !instruments.isEmpty())
    			{
        			for (Instrument instrument : instruments)
        			{
        				if (instrument.getCode().equals("HSI"))
        				{
        					hsiId = instrument.getId();
        					subscribeTrade(instrument.getId());
        					subscribeInstrument(instrument.getId());
        				}
        				else if (instrument.getCode().equals("HSCEI"))
        				{
        					hsceiId = instrument.getId();
        					subscribeTrade(instrument.getId());
        					subscribeInstrument(instrument.getId());
        				}
					}
    			}
        	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	// Applies a streamed index or futures quote to the teletext views
	static void updateTeletext(MainTabActivity activity, BasicQuoteResponse response)
	{
		// The futures change view flashes only when the futures price text changed; it is cleared
		// when the price is unchanged or the price view is missing.
		boolean flashChange = true;
		
		if (response.getStockCode() == hsiId)
		{
			if (activity.hsiPriceView != null)
			{
				String price = "";
				try
				{
					if (response.getPrice() != -1f)
					{
						price = NumberFormatter.getInstance().formatFloat(43, response.getPrice());
					}
					activity.hsiPriceView.setText(price);
				}
				catch (Exception e)
				{
					activity.hsiPriceView.setText(price);
				}
				
				// Compared case-insensitively with the stored text; for example, a repeated price
				// gives equal strings, so no flash.
				if (!activity.hsiPriceText.equalsIgnoreCase(price))
				{
					DrawableCache.getInstance().applyBackground(activity.hsiPriceView, 0);
				}
				activity.hsiPriceText = price;
			}
			
			if (activity.hsiChangeView != null)
			{
				activity.updateChangeView(activity.hsiChangeView, response.getStockCode(), response.getPrice(), true);
			}
			
			if (activity.hsiVolumeView != null)
			{
				String volume = "";
				try
				{
					if (response.getVolume() != -1L)
					{
						volume = NumberFormatter.getInstance().formatLongByType(47, response.getVolume());
					}
					activity.hsiVolumeView.setText(volume);
				}
				catch (Exception e)
				{
					activity.hsiVolumeView.setText(volume);
				}
				
				if (!activity.hsiVolumeText.equalsIgnoreCase(volume))
				{
					DrawableCache.getInstance().applyBackground(activity.hsiVolumeView, 0);
				}
				activity.hsiVolumeText = volume;
			}
		}
		else if (response.getStockCode() == hsifId)
		{
			if (activity.hsifPriceView != null)
			{
				String price = "";
				try
				{
					if (response.getPrice() != -1f)
					{
						price = NumberFormatter.getInstance().formatFloat(43, response.getPrice());
					}
					activity.hsifPriceView.setText(price);
				}
				catch (Exception e)
				{
					activity.hsifPriceView.setText(price);
				}
				
				if (!activity.hsifPriceText.equalsIgnoreCase(price))
				{
					DrawableCache.getInstance().applyBackground(activity.hsifPriceView, 0);
				}
				else
				{
					flashChange = false;
				}
				activity.hsifPriceText = price;
			}
			else
			{
				flashChange = false;
			}
			
			if (activity.hsifChangeView != null)
			{
				try
				{
					// With previous close 100 and price 102.5, change is 2.5 and shown green; a
					// price of -1 shows empty text, change stays 0, and the colour is white.
					float previousClose = activity.previousCloses.get(response.getStockCode()).floatValue();
					float change = previousClose > 0 && response.getPrice() != -1f ? (response.getPrice() - previousClose) : 0;
					
					activity.hsifChangeView.setText(response.getPrice() != -1f ? NumberFormatter.getInstance().formatFloat(44, change) : "");
					
					if (change > 0)
					{
						activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.colorGreen));
					}
					else if (change < 0)
					{
						activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.colorRed));
					}
					else
					{
						activity.hsifChangeView.setTextColor(Color.parseColor(ColorScheme.colorWhite));
					}
				}
				catch (Exception e)
				{
					activity.hsifChangeView.setText("");
					e.printStackTrace();
				}
				
				if (flashChange)
				{
					DrawableCache.getInstance().applyBackground(activity.hsifChangeView, 0);
				}
			}
		}
		else if (response.getStockCode() == hsceiId)
		{
			if (activity.hsceiPriceView != null)
			{
				String price = "";
				try
				{
					if (response.getPrice() != -1f)
					{
						price = NumberFormatter.getInstance().formatFloat(43, response.getPrice());
					}
					activity.hsceiPriceView.setText(price);
				}
				catch (Exception e)
				{
					activity.hsceiPriceView.setText("");
				}
				
				if (!activity.hsceiPriceText.equalsIgnoreCase(price))
				{
					DrawableCache.getInstance().applyBackground(activity.hsceiPriceView, 0);
				}
				activity.hsceiPriceText = price;
			}
			
			if (activity.hsceiChangeView != null)
			{
				activity.updateChangeView(activity.hsceiChangeView, response.getStockCode(), response.getPrice(), false);
			}
		}
	}
	
	/**
	 * Unlike the futures branch, a change is only computed when price is above 0. For example,
	 * previous close 200 and price 210 give change 10 and percentage 5, shown as change and
	 * percent in brackets when updatePriceChanged is true, or as the percent alone when it is
	 * false.
	 */
	final void updateChangeView(TextView view, int instrumentId, float price, boolean updatePriceChanged)
	{		
		String priceBefore = view.getText().toString();
				
		try
    	{
			float previousClose = previousCloses.get(instrumentId).floatValue();
			float change = price > 0 && previousClose > 0 ? (price - previousClose) : 0;
	    	float percentage = price > 0 && previousClose > 0 ? (change / previousClose) * 100f : 0;
    		
	    	if (updatePriceChanged)
    		{
    			view.setText(String.valueOf(NumberFormatter.getInstance().formatFloat(44, change)) + "(" + NumberFormatter.getInstance().formatFloat(45, percentage) + "%)");
    		}
    		else
    		{
    			view.setText(String.valueOf(NumberFormatter.getInstance().formatFloat(45, percentage)) + "%");
    		}
	    	
	    	//Set(update) color of value and percentage change
	    	if (change > 0)
	    	{
	    		//Set color to green.
	    		view.setTextColor(Color.parseColor(ColorScheme.colorGreen));
	    	}
	    	else if (change < 0)
	    	{
	    		//Set color to red.
	    		view.setTextColor(Color.parseColor(ColorScheme.colorRed));
	    	}
	    	else
	    	{
	    		//Set(update) color to white.
	    		view.setTextColor(Color.parseColor(ColorScheme.colorWhite));
	    	}
    	}
		catch(Exception e)
    	{
			view.setText("");
			e.printStackTrace();
		}
		
		// The flash compares the view's text before and after instead of a stored field, so a
		// failed lookup that blanks a non-empty view also flashes.
		String priceAfter = view.getText().toString();
    	
    	if (!priceBefore.equalsIgnoreCase(priceAfter))
    	{
    		DrawableCache.getInstance().applyBackground(view, 0);
    	}
	}
	
	// Background shutdown
	public void startBackgroundTask()
	{
		// The stop task runs on a new thread, not through uiHandler.
		new Thread(new StopStreamerTask(this)).start();
	}
	
	@Override
	public void onClose() 
	{
		finish();
	}

	// Not used
	@Override
	public void onOpen2()
	{}
	public void onNetworkCheck() 
	{
		// Acts only when the service is marked disabled, then follows the same path as
		// onNetworkError.
		if (MTConfig.isServiceDisabled)
		{
			ValueStore.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte) 1));
			
			resetSession();
		}
	}
	public void onNetworkIdle() 	
	{}
	public void onStateChange() 
	{}

	/**
	 * Because initContent also republishes the language tag, relabelling the tabs also refreshes
	 * the stored request language.
	 */
	@Override
	public void refreshTabs()
	{
		// Relabels the tab bar and the teletext strip in the language now chosen.
		initContent();
	}

	/**
	 * Returns the group last produced by populate in onStart, or the layout's group before the
	 * first onStart.
	 */
	@Override
	public RadioGroup getTabGroup() 
	{
		return tabRadioGroup;
	}
}
