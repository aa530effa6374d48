/*
 * A settings page with three tabs (main, language, account). It lets the user pick a default
 * portfolio and home page, toggle remembered login, switch the colour scheme, change language or
 * password, and log out. Choices are saved through PreferenceStore, and some also set static
 * fields in ColorScheme and ServerConfig. onResume registers the page with Navigator and four
 * EventDispatcher listeners, and onPause removes the dispatcher ones. Replies arrive in the
 * onUpdate overloads, which post work to a Handler created in onCreate, so view changes run on
 * that thread. A password change shows a shared progress dialog that ProgressDismissRunnable later
 * dismisses.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.dispatch.callbacks.BalanceListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.QuoteListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.dispatch.callbacks.StartListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.gui.view.LanguageTypeListView;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.mtrader.gui.setting.adapter.PortfolioAdapter;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.ReferenceData;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.request3.WatchItem;
import com.evvevik.j.service.WatchlistManager;

import java.util.ArrayList;
import java.util.Locale;

public class TradeInsideSettingsPageActivity extends MTActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener, BalanceListener, HoldingListener, QuoteListener, RiskListener, StartListener, CloseListener{

	/**
	 * Passed to the superclass. It is also this page's key in Navigator: registered in onResume
	 * and removed in onClose.
	 */
	private static final short PAGE_ID = 107;
	private CheckedTextView rememberLoginCheckBox;
	private RadioButton hkRadio, cnRadio;
	private Button changePasswordButton, accountButton, languageButton;
	private TextView titleView;
	private TabHeader parentTab;
	private TabHost tabHost;
	private PortfolioAdapter portfolioAdapter;
	private ArrayAdapter<?> homePageAdapter;
	private Spinner portfolioSpinner, homePageSpinner;
	private Handler handler = null;
	/**
	 * Language id used for reference data. It starts at 1 and is recomputed from the list position
	 * in onItemClick.
	 */
	private byte languageId = 1;
	/**
	 * Position of the checked language row. It is loaded in initViews and checked again in
	 * onLanguageChanged.
	 */
	private short languageIndex;
	private Button backButton;
	private LanguageTypeListView languageList;
	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	/**
	 * Refreshed from ConnectionManager on each onResume. When false, remembering login stores an
	 * empty id and password changes are not sent.
	 */
	private boolean loggedIn = true;
	/**
	 * Package-private so ProgressDismissRunnable can dismiss and clear it. Non-null means a dialog
	 * from a password change is already up.
	 */
	ProgressDialog progressDialog = null;
	
	public TradeInsideSettingsPageActivity() {
		super(PAGE_ID);
	}
	
	/**
	 * Builds labels in list order, so names[i] and portfolios.get(i) describe the same item, as
	 * PortfolioAdapter expects. A null list gives an empty array.
	 */
	private static String[] toNameArray(ArrayList<WatchItem> portfolios) {
		String[] names;
		if (portfolios != null) {
			names = new String[portfolios.size()];
			int i=0;
			for (WatchItem watchItem : portfolios) {
				names[i] = watchItem.getName();
				i++;
			}
		} else {
			names = new String[0];
		}
		return names;
	}
	
	/**
	 * Tears down the session in order: caches first, then channels, then account and login checker
	 * state. A failure closing channels is printed and skipped, so the later resets still run. Any
	 * other failure ends the teardown early and is printed.
	 */
	@Override
	public final void onStart2() {
		// logs out and resets the connections and cached data
		try {
			
			ChartImageLoader.getInstance().reset();		
			ReferenceData.getInstance().reset();
			
			try{ 
				ConnectionManager.getInstance().closeChannels();
			}catch(Exception ex) { ex.printStackTrace(); }
			
			AccountSession.getInstance().reset();
			LoginChecker.getInstance().clear();
		
			LoginChecker.getInstance().stop();
			LoginChecker.getInstance().clear();
			
			// If the session still reports connected after the resets, Navigator opens target 3
			// from this page.
			if(SessionState.getInstance().isConnected()) {
					Navigator.getInstance().launchActivity(this, (short) 3);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Each onUpdate posts to handler instead of touching views directly. handler is only set in
	 * onCreate, so these callbacks must not arrive before it.
	 */
	@Override
	public final void onUpdate(ErrorResponse errorResponse) {
	    handler.post(new TradeItemRefreshTask(this, this, errorResponse));
	}
	
	@Override
	public final void onUpdate(SsmErrorResponse errorResponse) {
	    handler.post(new TradeSettingsRefreshTask(this, this, errorResponse));
	}
	
	/**
	 * An auth challenge reply ends a password change: the posted runnable dismisses the progress
	 * dialog and shows the success toast.
	 */
	@Override
	public final void onUpdate(AuthChallengeResponse errorResponse) {
		handler.post(new ProgressDismissRunnable(this, this));
	}
	
	
	@Override
	public final void onUpdate(ErrorResponse2 dispatchMessage) {
	    handler.post(new TradeAccountRefreshTask(this, this, dispatchMessage));
	}
	
	/**
	 * Undoes the Navigator registration made in onResume and closes the page.
	 */
	@Override
	public final void onClose()
    {
        Navigator.getInstance().removeListener(PAGE_ID);
        finish();
    }
	
	/**
	 * Tabs are added only while the widget has none, so a second call does not duplicate them, and
	 * their indicators are made non-focusable. The stored theme (default INDEX_TWO) sets the radio
	 * buttons and the static colour and path settings. Any other stored value leaves both radios
	 * unchecked and the statics unchanged.
	 */
	@Override
	protected final void initViews() {
		tabHost = (TabHost) findViewById(R.id.settings_tab_host);
		tabHost.setup();
		if((tabHost != null) && (tabHost.getTabWidget().getChildCount() == 0)){
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("main_setting");
			tabSpec.setContent(R.id.main_setting_tab);
			tabSpec.setIndicator("Main");
			tabHost.addTab(tabSpec);
			
			tabSpec = tabHost.newTabSpec("language_setting");
			tabSpec.setContent(R.id.language_setting_tab);
			tabSpec.setIndicator("Language Setting");
			tabHost.addTab(tabSpec);
			
			tabSpec = tabHost.newTabSpec("account_setting");
			tabSpec.setContent(R.id.account_setting_tab);
			tabSpec.setIndicator("Account Setting");
			tabHost.addTab(tabSpec);
			
			for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
			{
				tabHost.getTabWidget().getChildAt(i).setFocusable(false);
				tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(false);
			}
			
			tabHost.setOnTabChangedListener(this);
		}
		portfolioSpinner = (Spinner) findViewById(R.id.portfolio_spinner);
		portfolioSpinner.setOnItemSelectedListener(this);
		
		homePageSpinner = (Spinner) findViewById(R.id.home_page_spinner);
		homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
		homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		homePageSpinner.setAdapter(homePageAdapter);
		homePageSpinner.setOnItemSelectedListener(this);
		
		
		rememberLoginCheckBox = (CheckedTextView)findViewById(R.id.remember_login);
		rememberLoginCheckBox.setOnClickListener(this);
		
		hkRadio = (RadioButton)findViewById(R.id.hk_color_radio);
		hkRadio.setOnClickListener(this);	
		cnRadio = (RadioButton)findViewById(R.id.cn_color_radio);
		cnRadio.setOnClickListener(this);
		
		int color_scheme = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.THEME_KEY, Prefs.INDEX_TWO);
		
		// INDEX_TWO and INDEX_THREE swap the two colour strings, so the same price move is painted
		// in opposite colours. Each also picks its own ServerConfig path prefix.
		if(color_scheme == Prefs.INDEX_TWO)
		{
			hkRadio.setChecked(true);
			cnRadio.setChecked(false);
			ColorScheme.colorGreen = "#00FF00";
			ColorScheme.colorRed = "#FF0000";
			ServerConfig.pathPrefix = "/CNIHK";
		}
		else if (color_scheme == Prefs.INDEX_THREE)
		{
			hkRadio.setChecked(false);
			cnRadio.setChecked(true);
			ColorScheme.colorGreen = "#FF0000";
			ColorScheme.colorRed = "#00FF00";
			ServerConfig.pathPrefix = "/CNICN";
		}
		
		languageButton = (Button) findViewById(R.id.language_button);
		languageButton.setOnClickListener(this);
		
		accountButton = (Button) findViewById(R.id.account_button);
		accountButton.setOnClickListener(this);
		
		languageList = (LanguageTypeListView) findViewById(R.id.language_list);
		languageList.init(getApplicationContext());
		languageList.setOnItemClickListener(this);
		languageIndex = (short) PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
		
		changePasswordButton = (Button) findViewById(R.id.change_password_button);
		changePasswordButton.setOnClickListener(this);
		
		oldPasswordField = (EditText) findViewById(R.id.old_password);
		oldPasswordField.setOnClickListener(this);
		
		newPasswordField = (EditText) findViewById(R.id.new_password);
		newPasswordField.setOnClickListener(this);
		
		confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
		confirmPasswordField.setOnClickListener(this);
	}
	
	/**
	 * Reads parentTab, which refreshView fills from the intent, so refreshView must have run
	 * first. The old label view's drawables are unbound before the title bar is attached. The
	 * title and back button are then found by ids 100 and 102.
	 */
	@Override
	protected final void loadData() {
		View convertView = parentTab.getLabelView();
		ViewUtils.unbindDrawables(convertView);
		System.gc();
		
		View view = ActivityLauncher.getInstance().attachTitleBar(this, convertView, (short) 24, this);
		titleView = (TextView) view.findViewById(100);
		backButton = (Button) view.findViewById(102);
	}
	
	@Override
	protected final void refreshView() {
		// The launching intent must carry a TabHeader under parent_tab; its content view is hidden
		// while this page shows.
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		parentTab.getContentView().setVisibility(View.GONE);
		
		AccountSession.getInstance();
		if (!( AccountSession.getFeatures().contains("MT_TELETEXT"))){
			parentTab.getContentView().setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Re-reads each visible label from resources after a language switch. The title is reset only
	 * for the main and language tabs.
	 */
	@Override
	protected final void onLanguageChanged() {
		if (backButton != null) {
			backButton.setText(getText(R.string.back));
		}
		
		if (titleView != null) {
			if (("main_setting").equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				titleView.setText(getText(R.string.main_setting_title));
			} else if (("language_setting").equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				titleView.setText(getText(R.string.language_setting));
			}
		}
		((TextView) findViewById(R.id.portfolio_label)).setText(getText(R.string.default_portfolio));
		((TextView) findViewById(R.id.home_page_label)).setText(getText(R.string.default_home_page));
		if (rememberLoginCheckBox != null) {
			rememberLoginCheckBox.setText(getText(R.string.remember_login));
		}
				
		if (hkRadio != null) {
			hkRadio.setText(getText(R.string.hk_color));
		}
		
		if (cnRadio != null) {
			cnRadio.setText(getText(R.string.cn_color));
		}
		
		if (languageButton != null) {
			languageButton.setText(getText(R.string.language_setting));
		}
		
		if (accountButton != null) {
			accountButton.setText(getText(R.string.account_setting));
		}
		
		if (languageList != null) {
			languageList.updateLabels(this);
			languageList.setItemChecked(languageIndex, true);
		}
		
		if (parentTab != null && parentTab.getActivity() != null) {
			parentTab.getActivity().refreshTabs();
		}
		
		// The home page adapter is rebuilt so its entries load in the new language. That drops the
		// selection, so the stored DEFAULT_HOME_PAGE index is applied again.
		homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
		homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		homePageSpinner.setAdapter(homePageAdapter);
		
		int defaultHomePage = PreferenceStore.getInt(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", 0);

		if (homePageSpinner != null) {
			homePageSpinner.setSelection(defaultHomePage);
		}
		
		changePasswordButton.setText(R.string.account_setting);
		oldPasswordField.setHint(R.string.old_password);
		newPasswordField.setHint(R.string.new_password);
		confirmPasswordField.setHint(R.string.confirm_password);
	}
	
	/**
	 * Dispatches on the clicked view: the title bar back button and the logout button are matched
	 * by id, the rest by reference.
	 */
	@Override
	public void onClick(View v) {
		// 102 is the title bar's back button
		if (v.getId() == 102) { 
			// On the main tab, back acts only when ColumnSplitter.isInSecondGroup((short) 8)
			// holds, and then clicks the parent's tab at splitIndex - 1. The other two tabs return
			// to main.
			if (("main_setting").equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				if (ColumnSplitter.isInSecondGroup((short) 8)) {
					parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.splitIndex - 1).performClick();
				}
			} else if (("language_setting").equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				tabHost.setCurrentTabByTag("main_setting");
			} else if (("account_setting").equals(tabHost.getCurrentTabTag())) {
				tabHost.setCurrentTabByTag("main_setting");
			}
		}else if (v == rememberLoginCheckBox) {
			// A CheckedTextView does not toggle itself on click, so the check is flipped here
			// before the new state is saved.
			if (rememberLoginCheckBox.isChecked()) {
				rememberLoginCheckBox.setChecked(false);
			} else {
				rememberLoginCheckBox.setChecked(true);
			}
			// Checked stores INDEX_ONE and, as LOGIN_ID, the current session token, or an empty id
			// when not logged in. Unchecked stores INDEX_ZERO and clears LOGIN_ID. onResume reads
			// the flag back.
			if (rememberLoginCheckBox.isChecked()) {
				PreferenceStore.put(this, Prefs.activeLanguage, Prefs.REMEMBER_ACCOUNT_KEY, Prefs.INDEX_ONE);
				String account = "";
				if(loggedIn) {
					account = SessionState.getInstance().getToken();
				} else {					
					account = "";
				}
				PreferenceStore.put(this, Prefs.activeLanguage, "LOGIN_ID", account);	
								
			} else {
				PreferenceStore.put(this, Prefs.activeLanguage, Prefs.REMEMBER_ACCOUNT_KEY, Prefs.INDEX_ZERO);
				PreferenceStore.put(this, Prefs.activeLanguage, "LOGIN_ID", "");
			}
		} else if (v == hkRadio) {

			ColorScheme.colorGreen = "#00FF00";
			ColorScheme.colorRed = "#FF0000";
			
			ServerConfig.pathPrefix = "/CNIHK";
			// Saving INDEX_TWO makes initViews restore this scheme on the next start.
			PreferenceStore.put(this, Prefs.activeLanguage, Prefs.THEME_KEY, Prefs.INDEX_TWO);
			
		} else if (v == cnRadio) {

			ColorScheme.colorGreen = "#FF0000";
			ColorScheme.colorRed = "#00FF00";
			ServerConfig.pathPrefix = "/CNICN";
			// INDEX_THREE is the value initViews maps back to this scheme.
			PreferenceStore.put(this, Prefs.activeLanguage, Prefs.THEME_KEY, Prefs.INDEX_THREE);
			
		} else if (v == languageButton) {
			if (tabHost != null) {
				tabHost.setCurrentTabByTag("language_setting");
			}
		}else if (v.equals(changePasswordButton))
		{
			// The dialog is created only when none exists and stays up until
			// ProgressDismissRunnable clears it. A repeated click reuses it.
			if(progressDialog == null)
			{
				progressDialog =  CommonUtils.showProgressDialog(this,"");
			}
			String tempOldPassword  = oldPasswordField.getText().toString();
			String tempNewPassword = newPasswordField.getText().toString();
			String tempConfirmPassword = confirmPasswordField.getText().toString();
			
			// A field counts as filled when its text is non-empty, so whitespace alone counts as
			// filled.
			boolean oldPassword = ((tempOldPassword!= null)&& (!"".equals(tempOldPassword)));
			
			boolean newPassword = ((tempNewPassword!= null) && (!"".equals(tempNewPassword)));
			
			boolean confirmPassword = ((tempConfirmPassword!= null) && (!"".equals(tempConfirmPassword)));
			
			if (oldPassword && newPassword  && confirmPassword )
			{
				
				// Mismatched new and confirm fields only show a toast; nothing is sent.
				if (!tempNewPassword.equals(tempConfirmPassword))
				{
					CommonUtils.showToast((Context) this,getText(R.string.password_mismatch).toString());

				}
				else
				{
					// The request goes out only when loggedIn was true at the last onResume.
					if(loggedIn){
					MessageSender.getInstance();
					MessageSender.sendPasswordLoginRequest(tempOldPassword, tempNewPassword);
					}
				}
				
			}
			else
			{

				// The toast appends each empty field's name to the please_fill_in text. The old
				// and new names end in a newline and the confirm name does not. For example, empty
				// new and confirm fields give please_fill_in, new_password, a newline, then
				// confirm_password.
				String unFillField=getText(R.string.please_fill_in).toString();
				if(!oldPassword)
				{
					unFillField = unFillField + getText(R.string.old_password).toString()+"\n";
				}
				
				if(!newPassword )
				{
					unFillField = unFillField + getText(R.string.new_password).toString()+"\n";
				}
				
				if(!confirmPassword)
				{
					unFillField = unFillField + getText(R.string.confirm_password).toString();
				}
				CommonUtils.showToast((Context) this,unFillField);

			}
		}else if(v.equals(accountButton)) {
			// When the session is connected, the account tab is not opened and a toast says the
			// user is already logged in.
			if (SessionState.getInstance().isConnected()) {
				CommonUtils.showToast((Context) this, getText(R.string.already_logged_in).toString());
			}else {
				if (tabHost != null) {
					tabHost.setCurrentTabByTag("account_setting");
				}
			}
		} else if (v.getId() == 1110)
		{
			// logout button

			ValueStore.getInstance().put("IS_LOGOUT", (byte) 1);
			
            // IS_LOGOUT is set first. A connected session is torn down through onStart2; otherwise
            // a reconnect request is sent. In both cases the token, feature list and subscription
            // topics are cleared afterwards.
            if (SessionState.getInstance().isConnected()) {
				onStart2();
			}
            else
            {
            	MessageSender.getInstance();
				MessageSender.sendReconnectRequest();
            }
			
			SessionState.getInstance().setToken(null);
			AccountSession.getInstance();
			AccountSession.getFeatures().clear();
			SubscriptionRegistry.getInstance().clearTopics();
			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs. The handler used by the onUpdate
		// callbacks is created after it.
		setContentView(R.layout.trade_inside_settings_page);
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Applies the picked language, relabels this page and restarts the language-dependent loaders.
	 * It then launches Navigator target 100 when MT_TELETEXT is enabled, or 201 otherwise, as a
	 * new task without animation, and finishes this page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		languageIndex = (short) position;
		super.applyLanguage(position);
		onLanguageChanged();
		
		AccountSession.getInstance();
		if (AccountSession.getFeatures().contains("MT_TELETEXT")){
			
			
				// Positions 0 to 3 map to ids 1 to 4, so position 2 gives 3; any other position
				// falls back to 1. The id is stored for later requests, and reference data is
				// reloaded with it.
				languageId = 1;
				switch(position) {
			        case 1 : languageId = 2;
			        break;
			        case 2 : languageId = 3;
			        break;
			        case 3 : languageId = 4;
			        break;
			        default : languageId = 1;
				}
				
				ValueStore.getInstance().put("POWERTICKER_REQUEST_LANGUAGE_ID", languageId);
				
				ReferenceData.getInstance().reset();
				ReferenceData.getInstance().loadReferenceData(languageId);
			
		}

		ChartImageLoader.getInstance().reset();
		// The chart loader's code and the stored snapshot language key both come from
		// LanguageCodes for the same position. LANGUAGE_UPDATE flags the change in ValueStore.
		ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode((short)position));
		String languageKey = LanguageCodes.codes.get((short) position);
		PreferenceStore.put(this, Prefs.activeLanguage, Prefs.SNAPSHOT_LANGUAGE_KEY, languageKey);		
		ValueStore.getInstance().put("LANGUAGE_UPDATE", "LANGUAGE_UPDATE");
		
		Intent intent;
		
		AccountSession.getInstance();
		if (AccountSession.getFeatures().contains("MT_TELETEXT")){
			intent = Navigator.getInstance().createIntent(this, (short) 100);
		}
		else
		{
			intent = Navigator.getInstance().createIntent(this, (short) 201);
		}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
	 

		finish();
	}

	/**
	 * For the portfolio spinner, saves the stock id that PortfolioAdapter put on the label's tag,
	 * under the account-scoped key; rows with no tag save nothing. For the home page spinner,
	 * saves the position.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == portfolioSpinner) {
			TextView textView = (TextView)view.findViewById(R.id.portfolio_name);
			if (textView.getTag() != null) {
				PreferenceStore.put(this, Prefs.activeLanguage, AccountSession.getInstance().getAccountId() + "|DEFAULT_PORTFOLIO", ((Integer) textView.getTag()).intValue());
			}		
		} else if (parent == homePageSpinner) {
			PreferenceStore.put(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		// Removes the four dispatcher listeners registered in onResume, using the same ids, before
		// the superclass pause.
		EventDispatcher.getInstance().removeNewsListener((byte) 1);
		EventDispatcher.getInstance().removeQuoteListener((byte) 2);
		EventDispatcher.getInstance().removeReconnectListener((byte) 3);
		EventDispatcher.getInstance().removeConfirmListener((byte) 4);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		loggedIn = ConnectionManager.getInstance().isConnected();
		// The fallback row follows the device locale: 1 for traditional Chinese or an HK country,
		// 2 for simplified Chinese, 0 otherwise. A stored LANGUAGE_KEY takes precedence over the
		// fallback.
		if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE)
				|| Locale.getDefault().equals(Locale.TAIWAN) || "HK".equals(Locale.getDefault().getCountry())) 
		{	
			languageList.setItemChecked(PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1), true);
		}
		else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA))
		{
			languageList.setItemChecked(PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2), true);
		}
		else 
		{
			languageList.setItemChecked(PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0), true);
		}
		
		// These registrations are undone in onPause for the dispatcher and in onClose for
		// Navigator.
		Navigator.getInstance().addListener(PAGE_ID, this);
		
		EventDispatcher.getInstance().addNewsListener((byte) 1, this);
		EventDispatcher.getInstance().addQuoteListener((byte) 2, this);
		EventDispatcher.getInstance().addReconnectListener((byte) 3, this);
		EventDispatcher.getInstance().addConfirmListener((byte) 4, this);

		ArrayList<WatchItem> portfolios = WatchlistManager.getInstance().getWatchlist();
		
		// With portfolios, the spinner selects the first item whose stock id equals this account's
		// stored default. For example, stored 42 with ids 7 and 42 selects index 1, and no match
		// leaves the selection alone. Without portfolios, the spinner is disabled and the stored
		// default is reset to -1.
		if (portfolios != null && !portfolios.isEmpty() && portfolios.size() > 0) {
			portfolioSpinner.setEnabled(true);
			portfolioAdapter = new PortfolioAdapter(this, R.layout.portfolio_spinner_item, toNameArray(portfolios), portfolios);
			portfolioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			portfolioSpinner.setAdapter(portfolioAdapter);
			int defaultPortfolio = PreferenceStore.getInt(this, Prefs.activeLanguage, AccountSession.getInstance().getAccountId() + "|DEFAULT_PORTFOLIO", -1);
		
			int index = -1;
			int i=0;
			for(WatchItem watchItem : portfolios) {
				if (defaultPortfolio == watchItem.getStockId()) {
					index = i;
					break;
				}
				i++;
			}
			
			if (index != -1) {
				portfolioSpinner.setSelection(index);
			}
		} else {
			portfolioSpinner.setEnabled(false);
			portfolioAdapter = new PortfolioAdapter(this, R.layout.portfolio_spinner_item, toNameArray(portfolios), portfolios);
			portfolioAdapter.clear();
			portfolioSpinner.setAdapter(portfolioAdapter);
			PreferenceStore.put(this, Prefs.activeLanguage, AccountSession.getInstance().getAccountId() + "|DEFAULT_PORTFOLIO", -1);
			
		}
		
		int defaultHomePage = PreferenceStore.getInt(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", 0);
		if (homePageSpinner != null) {
			homePageSpinner.setSelection(defaultHomePage);
		}
		
		int rememberId = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.REMEMBER_ACCOUNT_KEY, Prefs.INDEX_ZERO);
		
		// Only INDEX_ONE and INDEX_ZERO change the checkbox; any other stored value leaves it as
		// it is.
		if(rememberId == Prefs.INDEX_ONE)
		{
			if(rememberLoginCheckBox != null)
			{
				rememberLoginCheckBox.setChecked(true);
		
			}
		}
		else if(rememberId == Prefs.INDEX_ZERO)
		{
			if(rememberLoginCheckBox != null)
			{
				rememberLoginCheckBox.setChecked(false);
				
			}	
		}
		
		// Every resume returns to the main tab.
		if (tabHost != null) {
			tabHost.setCurrentTabByTag("main_setting");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	/**
	 * Sets the title text for the shown tab. titleView is only assigned in loadData.
	 */
	@Override
	public void onTabChanged(String tabName) {
		if (("main_setting").equalsIgnoreCase(tabName)) {
			titleView.setText(getText(R.string.main_setting_title));
		} else if (("language_setting").equalsIgnoreCase(tabName)) {
			titleView.setText(getText(R.string.language_setting));
		} else if (("account_setting").equalsIgnoreCase(tabName)) {
			titleView.setText(getText(R.string.account_setting));
		} 
	}
}
