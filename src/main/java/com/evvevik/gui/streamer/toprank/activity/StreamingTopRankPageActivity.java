/*
 * onResume rebuilds the WebView, exposes this object to page JavaScript as Android, and clicks the
 * first option of each radio group. Those clicks drive onCheckedChanged, which builds the TopRank
 * URL from the two codes and the session. Page callbacks arrive through setStockCodeFromWeb and
 * showDisclaimer and are posted to handler as QuoteTabSwitcher and DisclaimerRunnable. The static
 * progressDialog is shared with TopRankWebViewClient, which shows and dismisses it around page
 * loads.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.view.RadioGroupFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;

/**
 * Shows the streaming top-rank list in a web view, filtered by sector and category.
 */
public class StreamingTopRankPageActivity extends MTActivity implements OnClickListener, OnLongClickListener, OnCheckedChangeListener, JavaScriptListener, CloseListener {

	
	/**
	 * These are static, so every instance shares the current selection. Both are reset in
	 * onResume, and a page is requested only once both are set.
	 */
	private static String sectorCode = null;
	private static String categoryCode = null;

	private Button showAllButton;
	private Button extraButton;

	private FrameLayout webContainer;
	private WebView webView;

	private RadioGroupFactory sectorOptions;
	private RadioGroupFactory categoryOptions;

	private RadioGroup sectorRadioGroup;
	private RadioGroup categoryRadioGroup;
	
	/**
	 * Set by refreshView from the parent_tab intent extra. loadData, onClick and QuoteTabSwitcher
	 * all dereference it.
	 */
	TabHeader parentTab;
	TabHost tabHost;
	
	/**
	 * Created in initViews on the calling thread, and the JavaScript callbacks post their UI work
	 * through it.
	 */
	private Handler handler;
	/**
	 * Static and package-visible so TopRankWebViewClient can create, replace and clear the same
	 * dialog.
	 */
	static ProgressDialog progressDialog;
	
	/**
	 * Set by onClose, so that an instance brought back through onRestart finishes at once.
	 */
	private boolean finishOnRestart = false;
	
	public StreamingTopRankPageActivity() {
		// The id 110 passed here is the same key used to add and remove this activity as a
		// Navigator listener.
		super((short) 110);
	}
	
	@Override
	public final void onClose(){
		Navigator.getInstance().removeListener(Short.valueOf((short) 110));
		finishOnRestart = true;
		finish();
	}

	@Override
	protected final void initViews() {
		View titleView = findViewById(R.id.sectorOptionBar);
		sectorOptions = new RadioGroupFactory(this, titleView);

		titleView = findViewById(R.id.categoryOptionBar);
		categoryOptions = new RadioGroupFactory(this, titleView);

		webContainer = (FrameLayout) findViewById(R.id.webContainer);
		
		handler = new Handler();
	}

	@Override
	protected final void loadData() {
		View container = parentTab.getLabelView();

		ViewUtils.unbindDrawables(container);
		System.gc();

		ActivityLauncher launcher = ActivityLauncher.getInstance();
		View view = launcher.attachTitleBar(this, container, (short) 20, this);
		// Views in the attached title bar are looked up by numeric id: 100 is the label, 106 the
		// show-all button and 107 the extra button.
		TextView label = (TextView) view.findViewById(100);
		label.setText(getResources().getText(R.string.topRankTitle));

		showAllButton = (Button) view.findViewById(106);
		extraButton = (Button) view.findViewById(107);
		
	}

	@Override
	protected final void refreshView() {
		Intent intent = getIntent();
		parentTab = (TabHeader) intent.getSerializableExtra("parent_tab");
		tabHost = parentTab.getActivity().getTabHost();
		
		AccountSession accountSession = AccountSession.getInstance();
		// The tab content is shown when the account has MT_TELETEXT or MT_SNAPSHOT_I. Otherwise it
		// is set to GONE and takes no layout space.
		if( accountSession.getAuthorities().contains("MT_TELETEXT")) {
			parentTab.getContentView().setVisibility(View.VISIBLE);
		}
		else {
			accountSession = AccountSession.getInstance();
			if( accountSession.getAuthorities().contains("MT_SNAPSHOT_I")) {
				parentTab.getContentView().setVisibility(View.VISIBLE);
			}
			else {
				parentTab.getContentView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void onLanguageChanged() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the views already exist during the
		// superclass's creation.
		setContentView(R.layout.streaming_top_rank_page);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRestart() {
		// Calling finish only marks the activity to close, and super.onRestart is still called in
		// both cases.
		if(finishOnRestart) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener(Short.valueOf((short) 110), this);
		
		// Clearing both codes makes the two clicks below start from a blank selection, so only the
		// category click, which comes second, can trigger a load.
		sectorCode = null;
		categoryCode = null;
		
		// Each resume replaces the WebView, detaching and destroying the old one first so the
		// container never holds two.
		if (webView != null) {
			if (webContainer != null)
				webContainer.removeView(webView);
			webView.destroy();
		}
		webView = new WebView(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Page JavaScript reaches setStockCodeFromWeb and showDisclaimer through the object named
		// Android.
		webView.addJavascriptInterface(this, "Android");
		webView.setWebViewClient(new TopRankWebViewClient(this));

		if (webContainer != null)
			webContainer.addView(webView);

		// sector option
		final Short[] sectorResIds = new Short[] { (short) 40, (short) 44, (short) 43, (short) 45, (short) 42, (short) 41 };
		sectorRadioGroup = sectorOptions.createRadioGroup(sectorResIds);
		sectorRadioGroup.setOnCheckedChangeListener(this);
		// performClick checks the first option and fires onCheckedChanged synchronously. The
		// WebView must already exist at this point, because that callback may load a URL into it.
		sectorRadioGroup.getChildAt(0).performClick();

		// category option
		final Short[] categoryResIds = new Short[] { (short) 46, (short) 47, (short) 48, (short) 49, (short) 50, (short) 51, (short) 52, (short) 53 };
		categoryRadioGroup = categoryOptions.createRadioGroup(categoryResIds);
		categoryRadioGroup.setOnCheckedChangeListener(this);
		categoryRadioGroup.getChildAt(0).performClick();

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The dialog is dismissed but the field is kept, and TopRankWebViewClient only shows a new
		// dialog when the current one is not showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, opening the logout dialog on the parent activity. Every
		// other key returns false, and super.onKeyDown is not called.
		boolean handled = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			try {
				LogoutDialog exitLogoutDialog = new LogoutDialog(getParent());
				exitLogoutDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Id 102 focuses the tab button at column index 5, then clicks the sub-menu view whose id
		// the parent intent stored under sub_menu_previous_selected, or 5001 when absent, and
		// finally hides the clicked view.
		if (v.getId() == 102) {
			Intent intent = getParent().getIntent();
			View radioButton = parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 5));
			radioButton.requestFocus();
			int lastSelectedSubMenu = intent.getIntExtra("sub_menu_previous_selected", 5001);
			View lastRadioButton = getParent().findViewById(lastSelectedSubMenu);
			lastRadioButton.performClick();

			v.setVisibility(View.GONE);

		} else if (v.getId() == 106) {
			// Id 106 asks the loaded page to run its showAll function.
			String url = "javascript:showAll()";
			webView.loadUrl(url);

		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes a long click on the web view, and any other view is left to its
		// default handling.
		if (v == webView) {
			return true;
		}

		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Radio ids 7001 to 7006 map to sector letters and 8001 to 8008 to category names, and an
		// unknown id clears the code. For example, 7002 then 8003 gives sector=C&category=PGAIN.
		if (group == sectorRadioGroup) {
			switch (checkedId) {
			case 7001:
				sectorCode = "S";
				break;

			case 7002:
				sectorCode = "C";
				break;

			case 7003:
				sectorCode = "W";
				break;

			case 7004:
				sectorCode = "R";
				break;

			case 7005:
				sectorCode = "H";
				break;

			case 7006:
				sectorCode = "G";
				break;
				
			default:
				sectorCode = null;
			}

		} else if (group == categoryRadioGroup) {
			// The show-all button is shown for every category except 52HIGH and 52LOW, whose cases
			// hide it again below.
			if(showAllButton!=null)
				showAllButton.setVisibility(View.VISIBLE);
			switch (checkedId) {
			case 8001:
				categoryCode = "GAIN";
				break;

			case 8002:
				categoryCode = "LOSS";
				break;

			case 8003:
				categoryCode = "PGAIN";
				break;

			case 8004:
				categoryCode = "PLOSS";
				break;

			case 8005:
				categoryCode = "VOLUME";
				break;

			case 8006:
				categoryCode = "TURNOVER";
				break;
				
			case 8007:
				categoryCode = "52HIGH";
				showAllButton.setVisibility(View.GONE);
				break;
				
			case 8008:
				categoryCode = "52LOW";
				showAllButton.setVisibility(View.GONE);
				break;
				
			default:
				categoryCode = null;
			}
		}

		if (sectorCode != null && categoryCode != null) {
			AccountSession accountSession = AccountSession.getInstance();
			// The page is requested only with the MT_TOP_RANK authority. The URL carries the
			// broker id, user id and ticket from AccountSession, and realtime is 0 when the
			// account has MT_SNAPSHOT_I and 1 otherwise.
			if( accountSession.getAuthorities().contains("MT_TOP_RANK") ) {
				webView.loadUrl(ServerConfig.baseUrl + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage + "/Quote/TopRank?sector=" + sectorCode + "&category=" + categoryCode + "&b=" + AccountSession.getInstance().getBrokerId() + "&u=" + AccountSession.getInstance().getUserId() + "&tgt=" + AccountSession.getInstance().getTicket() + "&a=2&realtime=" + (AccountSession.getInstance().getAuthorities().contains("MT_SNAPSHOT_I") ? "0" : "1") + "&platform=Android&rate=10");
			}
		}
	}

	@Override
	public void playVideo(String videoUrl) {
	}
	
	@Override
	public void relogin() {
	}
	
	@JavascriptInterface
	@Override
	public void setStockCodeFromWeb(String stockCode) {
		// WebView calls this from its JavaScript bridge thread rather than the UI thread, so the
		// tab switch is posted to handler instead of done here.
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", stockCode);
		handler.post(new QuoteTabSwitcher(StreamingTopRankPageActivity.this));
	}

	@JavascriptInterface
	@Override
	public void showDisclaimer(){
		// The dialog work is posted to handler because this method runs on WebView's JavaScript
		// bridge thread.
		handler.post(new DisclaimerRunnable(StreamingTopRankPageActivity.this));
	}
}
