/*
 * Base activity for the two-factor authentication screens. onStart reads the auth method and its
 * extras from the launching intent, and onResume then builds a matching input fragment and
 * attaches it. Fragment, session, login and quote callbacks are routed to abstract hooks that
 * subclasses implement. Readiness is tracked in the shared flags connected, sessionReady,
 * readyToProceed and quoteReady. proceedToMain is called from onDataReady when readyToProceed is
 * set, and from onComplete when the quote load has also finished. An inactivity timer with id 103
 * is started on resume if it is not already running, reset when a prompt shows and on finish, and
 * on expiry it shows an auto-disconnect dialog.
 */
package com.evvevik.tfa.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.network.session.SessionState;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.account.session.AccountSession;
import com.evvevik.session.callback.SessionCallback;
import com.evvevik.session.manager.QuoteSessionManager;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.quote.listener.CompleteListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.api.listener.ConnectionListener;
import com.evvevik.request2.LoginChecker;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.dialog.LoadingDialog;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.tfa.fragment.BaseTfaFragment;
import com.evvevik.tfa.fragment.InputSelectionFragment;
import com.evvevik.tfa.fragment.PushFragment;
import com.evvevik.tfa.fragment.TfaInputFragment;
import com.evvevik.tfa.listener.PromptListener;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.core.TimeoutTimerManager;
import com.evvevik.trading.listener.AuthEventListener;
import com.evvevik.request2.ReferenceData;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.wellhonest.dialog.QuitAppDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Locale;

/**
 * Generic TFA Activity used to handle communication with the session manager.
 * <p>
 * Activities concerning TFA should inherit from this base class for common functionality.
 */
public abstract class TFABaseActivity extends FragmentActivity 
										implements CompleteListener, ConnectionListener, SessionCallback, AuthEventListener, PromptListener, TimeoutTimerManager.FinishListener {

	/**
	 * Key under which this activity registers with QuoteSessionManager and LoginChecker; onPause
	 * unregisters the session listener by the same key.
	 */
	byte requestCode = 101;
	/**
	 * Language index reloaded from preferences in every onResume, default 0; attachBaseContext
	 * maps 1 to Traditional Chinese, 2 to Simplified Chinese and any other value to English.
	 */
	short languageId = 0;
	/**
	 * Created in onCreate on the main thread, so runnables posted from onLogin and onSessionReady
	 * run on the UI thread; those callbacks need onCreate to have run first.
	 */
	protected Handler handler = null;
	
	/**
	 * Set by markConnected; onDataReady sets readyToProceed only when this is already true.
	 */
	boolean connected = false;
	boolean sessionReady = false;
	/**
	 * Set either by markReadyToProceed or by onDataReady once connected; both paths that call
	 * proceedToMain require it.
	 */
	boolean readyToProceed = false;
	boolean quoteReady = false;
	
	private RelativeLayout infoLayout = null;
	private TextView versionText = null;
	
	/**
	 * Created in the first onResume that finds it null, so returning to the activity keeps the
	 * existing fragment instead of rebuilding it.
	 */
	private BaseTfaFragment contentFragment = null;
	
	protected AuthMethod authMethod = null;
	protected String inputIndicator = null;
	protected String resendInterval = null;
	
	/**
	 * At most one progress dialog exists at a time: both show methods do nothing while this is
	 * non-null, and dismissProgress or clearProgressDialog set it back to null.
	 */
	LoadingDialog progressDialog = null;
	
	static void disconnectQuoteStream() {
		ChartImageLoader.getInstance().reset();
	}
	
	/**
	 * Resets the reference data and then the chart loader, while disconnectQuoteStream resets only
	 * the chart loader.
	 */
	static void disconnectAll() {
		ReferenceData.getInstance().reset();
		ChartImageLoader.getInstance().reset();
	}
	
	static void clearProgressDialog(TFABaseActivity activity) {
		activity.progressDialog = null;
	}
	
	static void registerLoginCheck(TFABaseActivity activity) {
		LoginChecker.getInstance().addLoginListener(Byte.valueOf(activity.requestCode), activity);
	}
	
	/**
	 * The connection runnable starts on its own thread before AccountSession.init runs, so the two
	 * may overlap; a second restart thread starts only when the modules include MT_INDEX_FUTURES.
	 */
	static void startInitThreads(TFABaseActivity activity) {
		ConnectionStartRunnable initRunnable = new ConnectionStartRunnable(activity);
		new Thread(initRunnable).start();
		AccountSession.init();
		if (AccountSession.getModules().contains("MT_INDEX_FUTURES")) {
			ConnectionRestartRunnable futuresRunnable = new ConnectionRestartRunnable(activity);
			new Thread(futuresRunnable).start();
		}
	}
	
	static void markReadyToProceed(TFABaseActivity activity) {
		activity.readyToProceed = true;
	}
	
	/**
	 * AccountSession.init is called before each module check. WatchlistManager refreshes only for
	 * accounts with MT_STOCK_WATCH.
	 */
	static void connectQuoteStream(TFABaseActivity activity) {
		// Unlike connectAll, this loads no reference data; it only starts the chart loader in the
		// current language and refreshes the watchlist.
		ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(activity.languageId));
		AccountSession.init();
		if (AccountSession.getModules().contains("MT_STOCK_WATCH")) {
			WatchlistManager.getInstance().refresh();
		}
	}
	
	static void markConnected(TFABaseActivity activity) {
		activity.connected = true;
	}
	
	static void connectAll(TFABaseActivity activity) {
		// Reference data takes the byte language type and the chart loader takes the language
		// code, and both come from the same languageId.
		ReferenceData.getInstance().loadReferenceData(LanguageCodes.getLanguageType(activity.languageId).byteValue());
		ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(activity.languageId));
		AccountSession.init();
		if (AccountSession.getModules().contains("MT_STOCK_WATCH")) {
			WatchlistManager.getInstance().refresh();
		}
	}
	
	protected abstract void updateState();
	
	protected abstract void proceedToMain();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, otherwise both lookups
		// return null.
		setContentView(R.layout.activity_tfa);
		handler = new Handler();
		
		// evvevik info and version detail
		infoLayout = (RelativeLayout) findViewById(R.id.rl_evvevik_info);
		// INVISIBLE rather than GONE keeps the space of the info block in the layout when TFA
		// settings are disabled.
		if (TfaSettings.getInstance().isEnabled()) {
			infoLayout.setVisibility(View.VISIBLE);
		} else {
			infoLayout.setVisibility(View.INVISIBLE);
		}
		
		versionText = (TextView) findViewById(R.id.tv_version);
	}
	
	@Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    	
    	// Back is always consumed and offers a quit dialog instead of closing, returning true even
    	// if building the dialog throws; other keys return false without calling super.onKeyDown.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			
    		try {
    			QuitAppDialog quitAppDialog = new QuitAppDialog(this);
        		quitAppDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
    	}
    	return false;
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registrations made in onResume before the subclass tasks are stopped.
		QuoteSessionManager.getInstance().unregisterSessionListener(requestCode);
		ChartImageLoader.getInstance().removeListener(this);
		
		stopTasks();
	}

	 /**
     * {@inheritDoc}
     * <p>
     * Also sets the text of the version TextView.
     * @see android.app.Activity#onResume()
     */
	@Override
	public void onResume() {
		super.onResume();
		QuoteSessionManager.getInstance().registerSessionListener(requestCode , this);
		ChartImageLoader.getInstance().addListener(this);
		// startTasks runs before languageId is reloaded, so subclass tasks started here still see
		// the previous language value.
		startTasks();
		languageId = (short) PreferenceStore.getInt(TFABaseActivity.this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
		
		try {
			// Builds the label from the package versionName, so version 1.0 shows "v 1.0"; if the
			// package lookup fails, the label is left empty.
			versionText.setText("v " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionText.setText("");
		}
		
		// The finish listener is registered again on every resume, but the timer is initialised
		// and started only when it is not already running, so pausing and resuming does not
		// restart the countdown.
		TimeoutTimerManager.getInstance().setFinishListener((byte) 103, this);
		if(!TimeoutTimerManager.getInstance().isTimerRunning((byte) 103)) {
			TimeoutTimerManager.getInstance().initTimer((byte) 103, TfaSettings.getInstance().getTimeoutMillis());
			TimeoutTimerManager.getInstance().startTimer((byte) 103);
		}
		
		if (contentFragment == null) {
			// authMethod must be non-null here: switching on null throws a NullPointerException,
			// and onStart leaves it null when the intent has no valid code.
			switch(authMethod) {
				case SMS:
				case EMAIL:
				case PASSCODE:
				case PUSH_VERIFY:
					try {
						// Input methods get the masked indicator from onRefresh rather than the
						// raw inputIndicator, together with the resend interval.
						contentFragment = new TfaInputFragment();
						Bundle b = new Bundle();
						b.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						b.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", onRefresh());
						b.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						contentFragment.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case SMS_VERIFY:
				case EMAIL_VERIFY:
					try {
						// Both verify variants use a selection fragment with the same three
						// arguments as the input fragment.
						contentFragment = new InputSelectionFragment();
						Bundle b = new Bundle();
						b.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						b.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", onRefresh());
						b.putString("BUNDLE_KEY_RESEND_INTERVAL", resendInterval);
						contentFragment.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				case PUSH:
					try {
						// PUSH passes only the method code, with no indicator and no resend
						// interval.
						contentFragment = new PushFragment();
						Bundle b = new Bundle();
						b.putInt("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
						contentFragment.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				// Any other method leaves contentFragment null, so nothing is attached and the
				// next onResume tries again.
				default:
					break;
			}
			
			if (contentFragment != null) {
				// Set the event callback before attaching the fragment.
				contentFragment.setCallback(this);
				// The callback is set before commit, so the fragment can report events from its
				// first lifecycle call; replace removes whatever fragment was in layout_content.
				getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, contentFragment).commit();
			}
			
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Extras are read only while authMethod is still null. Each read has its own catch, so
		// missing extras or a missing key leaves that one field null without stopping the other
		// reads, and an unknown code makes fromCode return null.
		if (authMethod == null) {
			try {
				int code = (Integer) getIntent().getExtras().get("BUNDLE_KEY_AUTH_METHOD");
				authMethod = AuthMethod.fromCode(code);
			} catch (Exception e) {}
			
			try {
				inputIndicator = getIntent().getExtras().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
			} catch (Exception e) {}
			
			try {
				resendInterval = getIntent().getExtras().getString("BUNDLE_KEY_RESEND_INTERVAL");
			} catch (Exception e) {}
		}
	}
	
	/**
     * Masks the leading characters of the input field indicator, up to the
     * configured code length, with the configured mask character.
     * @return The masked indicator, or an empty string if there is none
     */
	private String onRefresh() {
		// Example: with code length 4 and mask character '*', the indicator "12345678" becomes
		// "****5678". An indicator no longer than the code length is masked entirely, and a null
		// or empty one gives "".
		String masked = "";
		if (inputIndicator != null && inputIndicator.length() > 0) {
			char[] token = inputIndicator.toCharArray();
			for (int i = 0; i < inputIndicator.length() && i < TfaSettings.getInstance().getCodeLength(); i++) token[i] = TfaSettings.getInstance().getMaskChar();
			masked = new String(token);
		}
		
		return masked;
	}
    
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onLogin() {
		// The quote stream is restarted in the current language on every session-ready callback,
		// before the post-login runnable is posted.
		ChartImageLoader.getInstance().reset();
		ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(languageId));
		// Posting through the handler runs the post-login work on the main thread after this
		// callback returns.
		handler.post(new PostLoginRunnable(this));
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onSessionReady() {
		handler.post(new StreamingPageSetupRunnable(this));
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onSessionFailed() {}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onReconnect() {}
	
	/**
	* {@inheritDoc}
	*/
	public final void onDataReady() {
		// Example: data arriving while connected is false leaves readyToProceed unchanged, so
		// proceedToMain is not called unless markReadyToProceed already set it; with connected
		// true it is set and proceedToMain runs.
		sessionReady = true;
		if (connected) readyToProceed = true;
		
		if (readyToProceed) proceedToMain();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onComplete() {
		quoteReady = true;
		// After the listener is removed, later completions do not reach this activity until
		// onResume adds it again.
		ChartImageLoader.getInstance().removeListener(this);
		
		AccountSession.init();
		// Each of the three branches makes the same test, so proceedToMain runs when
		// readyToProceed is already set, whatever the modules or connection state are.
		if (AccountSession.getModules().contains("MT_TELETEXT")) {
			if (quoteReady && readyToProceed) proceedToMain();
		} else {
			if (SessionState.getInstance().isConnected()) {
				if (quoteReady && readyToProceed) proceedToMain();
			} else {
				if (quoteReady && readyToProceed) proceedToMain();
			}
		}
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onExpired(byte type) {
		// Only timer 103, the one started in onResume, triggers the auto-disconnect dialog; other
		// timer ids are ignored.
		if (type == 103) {
			SingleButtonDialog dialog = new SingleButtonDialog(this, (byte) 113, null, R.string.dialog_auto_disconnect_title, R.string.dialog_auto_disconnect_msg);
			dialog.setOnDismissListener(new ActivityExitDismissListener(this));
			dialog.show();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Clearing the listener and resetting timer 103 here stops the countdown on every path
		// that finishes the activity, logout included.
		TimeoutTimerManager.getInstance().clearFinishListener();
		TimeoutTimerManager.getInstance().resetTimer((byte) 103);
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onAuthRetry() {
		// Every auth and session failure callback goes to updateState, and the subclass decides
		// how the screen reacts.
		updateState();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onAuthError() {
		updateState();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onAuthTimeout() {
		updateState();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onAuthCancelled() {
		updateState();
	}
	
	@Override
	public final void onSessionExpired() {
		updateState();
	}
	
	@Override
	public final void onNetworkError() {
		updateState();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onShow() {
		// Showing a prompt resets the inactivity timer before the subclass primary action runs,
		// while onDismiss restarts it before the cancel action runs.
		TimeoutTimerManager.getInstance().resetTimer((byte) 103);
		onPrimaryAction();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void onDismiss() {
		TimeoutTimerManager.getInstance().restartTimer();
		
		onCancelledAction();
	}
	
	/**
	 * Restarts the countdown of the content fragment.
	 */
	protected final void refreshFragment() {
		if (contentFragment != null) contentFragment.startCountdown();
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	public final void showPrompt(AuthMethod method, String promptPasscode) {
		// promptPasscode must be non-null. A non-empty code restarts the timer and is submitted.
		// An empty one shows an error dialog instead, with OTP wording for EMAIL and SMS and
		// software-token wording for PUSH_VERIFY and PASSCODE; other methods show nothing.
		if (promptPasscode.length() > 0) {
			TimeoutTimerManager.getInstance().restartTimer();
			submitAuth(method, promptPasscode);
		} else {
			switch (method) {
				case EMAIL:
				case SMS:
					SingleButtonDialog dialog = new SingleButtonDialog(this, (byte) 112, null, getString(R.string.tfa_dialog_empty_otp_title), getString(R.string.tfa_dialog_empty_otp_msg), getString(R.string.tfa_btn_confirm));
					dialog.show();
					break;
					
				case PUSH_VERIFY:
				case PASSCODE:
					SingleButtonDialog dialog2 = new SingleButtonDialog(this, (byte) 112, null, getString(R.string.tfa_dialog_empty_software_token_title), getString(R.string.tfa_dialog_empty_software_token_msg), getString(R.string.tfa_btn_confirm));
					dialog2.show();
					break;
					
				default:
					break;
			}
		}
	}
	
	protected final void showLoginProgress() {
		// Both progress methods share progressDialog, so a login dialog that is showing blocks a
		// secondary one and the reverse; the dialog cannot be cancelled by the user and closes
		// only through code such as dismissProgress.
		if (progressDialog == null) {
    		this.progressDialog = new LoadingDialog(this, this.getString(R.string.login_message));
    		this.progressDialog.setCancelable(false);
    		this.progressDialog.setOnDismissListener(new BaseActivityDismissListener(this));
    		this.progressDialog.show();
    	}
	}
	
	protected final void showSecondaryProgress() {
		if (progressDialog == null) {
			this.progressDialog = new LoadingDialog(this);
			this.progressDialog.setCancelable(false);
			// The secondary dialog gets a different dismiss listener class from the login dialog.
			this.progressDialog.setOnDismissListener(new BaseActivityDismissRelay(this));
			this.progressDialog.show();
		}
	}
	
	protected final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			// Setting the field to null after dismissing lets the next show call create a new
			// dialog.
			this.progressDialog = null;
		}
	}
	
	protected final void reportError(int errCode, String errMsg) {
		try {
			// Any exception from the session manager is printed and swallowed, so the caller gets
			// no failure signal.
			QuoteSessionManager.getInstance().loginWithCredentials(errCode, errMsg, getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected final void logout(short language) {
		// Order: dismiss the dialog, launch the next activity in the given language, stop timer
		// 103, cancel the fragment countdown, then finish.
		dismissProgress();
		
		Navigator.getInstance().launchActivity(this, language);
		TimeoutTimerManager.getInstance().clearFinishListener();
		TimeoutTimerManager.getInstance().resetTimer((byte) 103);
		
		if (contentFragment != null) contentFragment.cancelCountdown();
		
		finish();
	}
	
	protected abstract void submitAuth(AuthMethod method, String passcode);
	
	protected abstract void onDisconnectedAction();
	
	protected abstract void onPrimaryAction();
	
	protected abstract void onCancelledAction();
	
	protected abstract void startTasks();
	
	protected abstract void stopTasks();
	
	@Override
	protected void attachBaseContext(Context newBase) {
	
		// On API 24 and above, the stored language sets the locale of the base context. When no
		// preference is stored, the default depends on the device locale: 1 for Traditional
		// Chinese, plain Chinese or Taiwan, 2 for Simplified Chinese or China, and 0 otherwise.
		if (Build.VERSION.SDK_INT >= 24) {
			short selectedLanguage;
			
			if (!Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) && !Locale.getDefault().equals(Locale.CHINESE) && !Locale.getDefault().equals(Locale.TAIWAN))
			{
				if (!Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) && !Locale.getDefault().equals(Locale.CHINA))
				{
					selectedLanguage = (short) PreferenceStore.getInt(newBase, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
				}
				else {
					selectedLanguage = (short) PreferenceStore.getInt(newBase, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2);
				}
			}
			else {
				selectedLanguage = (short) PreferenceStore.getInt(newBase, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
			}
			
			Configuration config = new Configuration();
			// Example: a stored value of 2 selects Simplified Chinese, and any value other than 1
			// or 2 falls back to English; Locale.setDefault changes the process-wide default as
			// well as this context.
			if (1 == selectedLanguage)
			{
				Locale.setDefault(Locale.TRADITIONAL_CHINESE);
				config.locale = Locale.TRADITIONAL_CHINESE;
			}
			else if (2 == selectedLanguage)
			{
				Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
				config.locale =  Locale.SIMPLIFIED_CHINESE;
			}
			else 
			{
				Locale.setDefault(Locale.ENGLISH);
				config.locale = Locale.ENGLISH;
			}
			if (Build.VERSION.SDK_INT >= 17) {
				// createConfigurationContext returns a new context that carries the locale, and
				// super.attachBaseContext receives that context.
				newBase = newBase.createConfigurationContext(config);
			} else {
				newBase.getResources().updateConfiguration(config, null);
			}
			super.attachBaseContext(newBase);
		} else {
			// Below API 24 the context is attached unchanged, so no locale override applies.
			super.attachBaseContext(newBase);
		}
	}

}
