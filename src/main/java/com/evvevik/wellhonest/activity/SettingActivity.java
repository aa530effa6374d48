/*
 * Settings screen that lets the user toggle remembering the account name, choose between two
 * market styles and pick the UI language, saving each choice through PreferenceStore. onStart
 * inflates and wires the views, onResume loads stored values back into them, and onClick and
 * onItemClick write changes out. A ViewFlipper swaps between the main page and the language list,
 * and the back button either returns to the main page or leaves for LoginPageActivity. Picking a
 * language saves it, sets LANGUAGE_UPDATE in ValueStore and restarts this activity so
 * BeforeLoginBaseActivity applies the new locale.
 */
package com.evvevik.wellhonest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.settings.AppState;
import com.evvevik.wellhonest.settings.ColorConstants;
import com.evvevik.wellhonest.settings.PrefKeys;
import com.evvevik.wellhonest.settings.ServerConfig;
import com.evvevik.wellhonest.dialog.QuitAppDialog;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.util.LanguagePrefs;
import com.evvevik.gui.view.LanguageTypeListView;

import java.util.Locale;

public class SettingActivity extends BeforeLoginBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CloseListener {
	
	private Button backButton;
	private Button loginButton;
	private Button disclaimerButton;
	private TextView titleText;
	/**
	 * Created lazily on the first back press and reused after that.
	 */
	private Intent loginIntent;
	
	private ViewFlipper viewFlipper;
	private CheckedTextView rememberCheckBox;
	
	private RadioButton hkStyleRadio;
	private RadioButton mainlandStyleRadio;
	
	private Button languageButton;
	private LanguageTypeListView languageList;
	
	/**
	 * Set by onClose so that, if the activity is restarted from the stopped state, onRestart
	 * finishes it instead of showing it again.
	 */
	private boolean finishOnRestart = false;
	
	/**
	 * Save the selected market style into preference and apply the matching settings
	 */
	private void saveMarketStyle(){

		// Stores 2 for the HK style and 3 otherwise; onResume reads the same values back. Each
		// branch assigns the two saved colours to the rise and fall colours in the opposite
		// order from the other branch.
		if(hkStyleRadio.isChecked())
		{
			PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.STYLE_KEY, 2);
			// Besides the preference, this writes static fields shared across the app: the gateway
			// URL and the rise and fall colours. Those therefore change at once, without a
			// restart.
			ServerConfig.gatewayUrl = ServerConfig.primaryHost;
			ColorConstants.POSITIVE = AppState.greenColor;
			ColorConstants.NEGATIVE = AppState.redColor;
		}
		else
		{
			PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.STYLE_KEY, 3);
			ServerConfig.gatewayUrl = ServerConfig.backupHost;
			ColorConstants.POSITIVE = AppState.redColor;
			ColorConstants.NEGATIVE = AppState.greenColor;
		}	
	}
	
	/**
	 * Refresh the page texts when language change
	 */
	private void refreshTexts(){

		// Views are null until onStart has run, hence the checks. titleText is not checked, so
		// refreshTexts must only run after onStart.
		if(backButton!=null)
		{
			backButton.setText(R.string.free_app_back_button_label);
		}
		titleText.setText(R.string.free_app_setting_page_header_title);
		
		if(rememberCheckBox!=null)
		{
			rememberCheckBox.setText(R.string.free_app_setting_page_remember_account_name_label);
		}
		
		if(hkStyleRadio!=null)
		{
			hkStyleRadio.setText(R.string.free_app_setting_page_hk_style_label);
		}		
		
		if(mainlandStyleRadio!=null)
		{
			mainlandStyleRadio.setText(R.string.free_app_setting_page_mainland_style_label);
		}
		
		if(languageButton!=null)
		{
			languageButton.setText(R.string.free_app_setting_page_language_setting_label);
		}
	}
	
	@Override
	public final void onClose() {
		// Undoes the registration under 10009 that onResume adds, then marks the activity to
		// finish if it is restarted and finishes it now.
		Navigator.getInstance().removeListener(Short.valueOf((short) 10009));
		finishOnRestart = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		// When the main page is showing, back brings LoginPageActivity forward, reusing an
		// instance already in the task because of REORDER_TO_FRONT, and finishes this one. When
		// the language list is showing, back slides to the main page instead.
		if (v.equals(backButton)) {
			if(!viewFlipper.getCurrentView().equals(languageList))
			{
				if (loginIntent == null) {
					loginIntent = new Intent();
				}
				
				loginIntent.setClass(this, LoginPageActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
				startActivity(loginIntent);
				finish();
			}
			else
			{
				// The main page slides in from one parent width to the left while the list slides
				// out to the right, both over 200 ms with acceleration; this mirrors the animation
				// used when opening the list.
				viewFlipper.setInAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
				viewFlipper.getInAnimation().setDuration(200);
				viewFlipper.getInAnimation().setInterpolator(new AccelerateInterpolator());
				
				viewFlipper.setOutAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
				viewFlipper.getOutAnimation().setDuration(200);
				viewFlipper.getOutAnimation().setInterpolator(new AccelerateInterpolator());
				
				viewFlipper.showPrevious();
				
				titleText.setText(R.string.free_app_setting_page_header_title);
			}
		} else if (v.equals(loginButton)) {
			Navigator.getInstance().launchActivity(this, Short.valueOf((short) 3));
		} else if (v.equals(disclaimerButton)) {
			// The dialog is kept in the static AppState.activeDialog rather than in a local
			// variable.
			AppState.activeDialog = new ConfirmDialog(this);
			AppState.activeDialog.show();
		
		} else if (v.equals(rememberCheckBox)) {
			
			// Any click on the row first clears the stored LOGIN_ID. A CheckedTextView does not
			// toggle itself, so the code flips it by hand and saves the new state: a checked box
			// becomes unchecked and stores 0, an unchecked one stores 1.
			PreferenceStore.put(this, com.evvevik.gui.settings.Prefs.activeLanguage ,"LOGIN_ID", "");
			if (rememberCheckBox.isChecked())
			{
				rememberCheckBox.setChecked(false);
				PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 0);
			}
			else
			{
				rememberCheckBox.setChecked(true);
				PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 1);
			}
		
		} else if (v.equals(hkStyleRadio)) {
			// Both radios go to saveMarketStyle, which decides the style only from hkStyleRadio's
			// checked state.
			saveMarketStyle();	
		} else if (v.equals(mainlandStyleRadio)) {
			saveMarketStyle();
		} else if (v.equals(languageButton)) {
			
			// The language list enters from the right while the main page leaves to the left, each
			// over 200 ms.
			viewFlipper.setInAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
			viewFlipper.getInAnimation().setDuration(200);
			viewFlipper.getInAnimation().setInterpolator(new AccelerateInterpolator());
			
			viewFlipper.setOutAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
			viewFlipper.getOutAnimation().setDuration(200);
			viewFlipper.getOutAnimation().setInterpolator(new AccelerateInterpolator());
			
			viewFlipper.showNext();

			titleText.setText(R.string.free_app_setting_page_language_setting_label);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw list position is written first and then overwritten in each branch by the mapped
		// index 1, 2 or 0. For example, the Simplified Chinese position stores 2, sets
		// SIMPLIFIED_CHINESE and "sc", and saves LanguageCodes.codes.get(2).
		PreferenceStore.put(this.getApplicationContext(), PrefKeys.SETTINGS_NAME, PrefKeys.LANGUAGE_KEY, position);
		
		// AppState.traditionalChineseIndex and AppState.simplifiedChineseIndex serve here as list positions for
		// Traditional and Simplified Chinese; any other position means English.
		if(position == AppState.traditionalChineseIndex)
		{
			//for traditional Chinese
			CommonUtils.setAppLocale(Locale.TRADITIONAL_CHINESE, this);

			com.evvevik.gui.settings.ServerConfig.defaultLanguage = "tc";

			//save the language index
			PreferenceStore.put(this.getApplicationContext(), PrefKeys.SETTINGS_NAME, PrefKeys.LANGUAGE_KEY, 1);			

			//save the language code
			String s = LanguageCodes.codes.get((short) 1);
			// The language code goes under SNAPSHOT_LANGUAGE_KEY in the activeLanguage store,
			// apart from the numeric index kept in SETTINGS_NAME.
			PreferenceStore.put(this.getApplicationContext(), com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.SNAPSHOT_LANGUAGE_KEY, s);
		}
		else if(position == AppState.simplifiedChineseIndex)
		{
			//for simplified Chinese
			CommonUtils.setAppLocale(Locale.SIMPLIFIED_CHINESE, this);

			com.evvevik.gui.settings.ServerConfig.defaultLanguage = "sc";

			//save the language index
			PreferenceStore.put(this.getApplicationContext(), PrefKeys.SETTINGS_NAME, PrefKeys.LANGUAGE_KEY, 2);
			
			//save the language code
			String s = LanguageCodes.codes.get((short) 2);
			PreferenceStore.put(this.getApplicationContext(), com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.SNAPSHOT_LANGUAGE_KEY, s);

		}
		else
		{
			//for English
			CommonUtils.setAppLocale(Locale.ENGLISH, this);

			com.evvevik.gui.settings.ServerConfig.defaultLanguage = "en";

			//save the language index
			PreferenceStore.put(this.getApplicationContext(), PrefKeys.SETTINGS_NAME, PrefKeys.LANGUAGE_KEY, 0);

			//save the language code
			String s = LanguageCodes.codes.get((short) 0);
			PreferenceStore.put(this.getApplicationContext(), com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.SNAPSHOT_LANGUAGE_KEY, s);	
		}
		// LanguagePrefs receives the raw list position, not the mapped index.
		LanguagePrefs.setLanguage(getApplicationContext(), position);

		refreshTexts();
		refreshTexts();
		// The marker stays in ValueStore until the next onResume of a BeforeLoginBaseActivity
		// subclass removes it.
		ValueStore.getInstance().put("LANGUAGE_UPDATE", "LANGUAGE_UPDATE");
		// Restarting with the activity's own intent makes the new instance run attachBaseContext
		// again, so it picks up the newly stored language; NO_ANIMATION hides the swap.
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the back key is consumed, by showing the quit dialog. If building or showing that
		// dialog throws, the stack trace is printed and the key still counts as handled; every
		// other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new QuitAppDialog(this).show();
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// finishOnRestart is only set by onClose.
		if (finishOnRestart) {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();

		// Registered on every resume under 10009; onClose removes it again.
		Navigator.getInstance().addListener(Short.valueOf((short) 10009), this);
		
		//Set Remember Account Name
		switch (PreferenceStore.getInt(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 0))
		{
			// Stored flags other than 0 and 1 leave the checkbox as it is.
			case 0:
				if (rememberCheckBox!=null)
					rememberCheckBox.setChecked(false);	
				break;
			case 1:
				if (rememberCheckBox!=null)
					rememberCheckBox.setChecked(true);
				break;
			default:
				break;
		}
		
		//Set Market Style
		switch (Integer.valueOf(PreferenceStore.getInt(this, PrefKeys.SETTINGS_NAME, PrefKeys.STYLE_KEY, 2))){
		
			// With nothing stored the default is 2, so the HK style is chosen. performClick runs
			// onClick and so saveMarketStyle, which reapplies the static gateway URL and colours
			// on every resume. Values other than 2 and 3 apply nothing.
			case 2 :
				hkStyleRadio.setChecked(true);
				mainlandStyleRadio.setChecked(false);
				hkStyleRadio.performClick();
				break;
			case 3:
				hkStyleRadio.setChecked(false);
				mainlandStyleRadio.setChecked(true);
				mainlandStyleRadio.performClick();
				break;
			default:
				break;
		}
		
		//Refresh Page Texts
		refreshTexts();
	}
	
	@Override
	public void onStart() {
		// The layout is inflated and every view looked up again on each start, before
		// super.onStart. Stored values are pushed into these new views later, in onResume.
		setContentView(R.layout.wh_setting_page_layout);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		loginButton.setVisibility(View.GONE);
		
		disclaimerButton = (Button) findViewById(R.id.broker_disclaimer_button);
		disclaimerButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.header_title);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.free_app_setting_view_flipper);
		
		rememberCheckBox = (CheckedTextView)findViewById(R.id.free_app_setting_page_remember_username_checkedtextview);
		rememberCheckBox.setOnClickListener(this);
		
		hkStyleRadio = (RadioButton)findViewById(R.id.free_app_setting_page_hk_style_radiobutton);
		hkStyleRadio.setOnClickListener(this);
		
		mainlandStyleRadio = (RadioButton)findViewById(R.id.free_app_setting_page_mainland_style_radiobutton);
		mainlandStyleRadio.setOnClickListener(this);
		
		languageButton = (Button) findViewById(R.id.free_app_setting_page_language_setting_button);
		languageButton.setOnClickListener(this);
		
		languageList = (LanguageTypeListView) findViewById(R.id.free_app_setting_page_language_type_listview);
		// The list is initialized with the application context before its checked item is set.
		languageList.init(getApplicationContext());
		// Checks the stored language index, or AppState.englishIndex when none is stored.
		languageList.setItemChecked(PreferenceStore.getInt(getApplicationContext(), PrefKeys.SETTINGS_NAME,PrefKeys.LANGUAGE_KEY,AppState.englishIndex), true);
		languageList.setOnItemClickListener(this);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
