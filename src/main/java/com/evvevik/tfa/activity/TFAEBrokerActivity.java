/*
 * Drives the broker login screen. Callbacks registered in startTasks arrive from the connection
 * layer, and most of them post Runnables to handler so that dialogs are built on its thread.
 * onOpen works in two steps keyed on homeRequested: the first shows a ConfirmDialog and sets the
 * flag, and the second saves the home-page preference and calls logout. Failures go through
 * LoginResultRunnable or LoginErrorRunnable, and many exits lead to onPrimaryAction, which closes
 * channels, resets data singletons and launches Navigator id 3. proceedToMain builds
 * supportedMarkets from subscribed topics and subscribes to them.
 */
package com.evvevik.tfa.activity;

import android.content.res.Resources;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.request2.DataStore;
import com.evvevik.gui.callback.StateListener;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.dispatch.callbacks.BalanceListener;
import com.evvevik.dispatch.callbacks.DisconnectListener;
import com.evvevik.dispatch.callbacks.LifecycleListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.network.session.SessionState;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.ReferenceData;
import com.evvevik.common.Market;
import com.evvevik.common.Platform;
import com.evvevik.dispatch.ListenerRegistry;
import com.evvevik.dispatch.TaskRunner;
import com.evvevik.listener.DataListener;
import com.evvevik.listener.Observer;
import com.evvevik.listener.RefreshListener;
import com.evvevik.request.json.callback.ResultCallback;
import com.evvevik.account.session.AccountSession;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.listener.ByteEventListener;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.dialog.FirstTimeDisclaimerDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashSet;

public class TFAEBrokerActivity extends TFABaseActivity implements DataListener, RefreshListener, Observer, BalanceListener, RiskListener, DisconnectListener, LifecycleListener, StateListener, ByteEventListener {

	/**
	 * Disclaimer dialog built by LoginDialogRunnable; while it is non-null no new one is built,
	 * until dismissDialogs clears it.
	 */
	FirstTimeDisclaimerDialog loginDialog = null;
	/**
	 * ConfirmDialog posted by onOpen's first step through ProgressDialogRunnable, with the same
	 * null-guard rule.
	 */
	ConfirmDialog progressDialog2 = null;
	/**
	 * Markets handed to the disclaimer dialog and to subscribe and unsubscribe; proceedToMain
	 * replaces the set, and dismissDialogs resets it to null.
	 */
	HashSet<Market> supportedMarkets = null;

	/**
	 * onOpen's first step sets this flag; while it is true, the next onOpen takes the logout step
	 * and onRefresh skips the disclaimer. onData clears it.
	 */
	private boolean homeRequested = false;
	/**
	 * Set when onData receives a failed result; onOpen then unsubscribes supportedMarkets before
	 * it posts the confirm dialog.
	 */
	private boolean connectionFailed = false;
	SingleButtonDialog tfaDialog = null;
	InfoDialog errorDialog = null;
	/**
	 * Set once any ErrorResponse2 arrives; onResume2 treats the resume as a network problem only
	 * while this is false.
	 */
	private boolean errorReceived = false;
	/**
	 * Counts failed verifications in LoginResultRunnable against TfaSettings' retry limit; nothing
	 * in this class resets it.
	 */
	int attemptCount = 0;

	/**
	 * Posts instead of showing directly, so the dialog is built on the handler's thread; the
	 * activity serves as both the context and the StateListener.
	 */
	private void showLoginDialog() {
		handler.post(new LoginDialogRunnable(this, this,this));
	}

	/**
	 * Resets the flow: it closes both held dialogs and clears supportedMarkets and both flags, so
	 * the next onOpen starts again at its first step.
	 */
	private void dismissDialogs() {
		if(progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
		if(loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		supportedMarkets = null;
		homeRequested = false;
		connectionFailed = false;
	}

	/**
	 * Hides progress, clears LoginChecker's state and session, and toasts the message, or the
	 * default login-failed text when it is null or empty. An exception from closing channels is
	 * printed and does not stop the logout with id 3.
	 */
	void showLoginFailure(String message) {
		dismissProgress();
		LoginChecker.getInstance().clear();
		LoginChecker.getInstance().clearSession();

		if(message==null || "".equals(message)) {
			CommonUtils.showToast(this, getText(R.string.login_failed_message).toString());
		} else {
			CommonUtils.showToast(this, message);
		}
		try {
			ConnectionManager.getInstance().closeChannels();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		logout((short) 3);

	}

	/**
	 * Common exit. Errors from closing channels are silently ignored so the resets below always
	 * run; it then launches Navigator id 3 and finishes this activity.
	 */
	@Override
	protected final void onPrimaryAction() {

		try {
			ConnectionManager.getInstance().closeChannels();
		}catch(Exception e){
		}

		DataStore.getInstance().reset();
		DataStore.getInstance().reset();
		ReferenceData.getInstance().reset();
    	LoginChecker.getInstance().clearSession();
		LoginChecker.getInstance().clear();
		Navigator.getInstance().launchActivity(this, (short) 3);
		this.finish();
	}

	/**
	 * Like showLoginFailure without the toast or LoginChecker cleanup, and it also finishes the
	 * activity after logout.
	 */
	@Override
	protected final void onDisconnectedAction() {
		dismissProgress();
		try {
			ConnectionManager.getInstance().closeChannels();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		logout((short) 3);
		this.finish();
	}

	/**
	 * Shows the secondary progress display, then sends a logout request tagged with the platform
	 * name.
	 */
	@Override
	protected final void onCancelledAction() {
		showSecondaryProgress();
		MessageSender.getInstance().sendLogoutRequest("Android");
	}

	/**
	 * Ignored while homeRequested is true, so a refresh after onOpen's first step does not bring
	 * back the disclaimer.
	 */
	@Override
	public final void onRefresh() {
		if(!homeRequested)
			showLoginDialog();
	}

	/**
	 * A failure marks connectionFailed and shows the disclaimer again, which does nothing while
	 * one is still held; a success goes to onOpen. Example: a failed result and then a successful
	 * one run onOpen with connectionFailed true, so it unsubscribes before the confirm dialog.
	 */
	@Override
	public final void onData(ResultCallback result) {
		homeRequested = false;
		if(!result.isSuccess()) {
			connectionFailed = true;
			showLoginDialog();
		} else {
			onOpen();
		}
	}

	/**
	 * This overload posts LoginErrorRunnable, which touches neither errorReceived nor
	 * attemptCount.
	 */
	@Override
	public final void onUpdate(ErrorResponse error) {
		handler.post(new LoginErrorRunnable(this, error, this));
	}

	@Override
	public final void onUpdate(ErrorResponse2 loginResult) {
		// Set before posting, so an onResume2 call made after this returns sees the error even if
		// the runnable has not run yet.
		errorReceived = true;

		handler.post(new LoginResultRunnable(this,loginResult, this, this));
	}

	@Override
	public final void onDisconnect() {
		handler.post(new ViewRefreshRunnable(this));
	}

	/**
	 * Event 114 shows a login-denied dialog of type 115 with this as its listener, and event 115
	 * runs onPrimaryAction, so a later 115 ends in the common exit. Other bytes are ignored.
	 */
	@Override
	public final void onEnabled(byte event) {
		switch(event) {
		case 114:
			SingleButtonDialog d1 = new SingleButtonDialog(this, (byte) 115, this, R.string.tfa_dialog_login_denied, R.string.tfa_dialog_auth_fail_three_time);
			d1.show();
			break;
		case 115:
			onPrimaryAction();
			break;
		}
	}

	/**
	 * Only EMAIL, SMS, PASSCODE and PUSH_VERIFY show progress and send the code for verification;
	 * any other method, PUSH included, does nothing here.
	 */
	@Override
	protected final void submitAuth(AuthMethod authMethod, String securityCode) {
		switch(authMethod) {
		case EMAIL:
		case SMS:
		case PASSCODE:
		case PUSH_VERIFY:
			showLoginProgress();
			MessageSender.getInstance().sendVerifyTokenRequest(securityCode);
			break;

		}
	}

	@Override
	public final void onOpen2() {
		// do nothing.
	}

	@Override
	public final void onDisabled(byte event) {
	}

	@Override
	public final void onClose2() {
		onPrimaryAction();
	}

	@Override
	public final void onPause2() {
		// BrokerInitRunnable brings this activity forward, clears session state and topics, and
		// reports the broker error.
		handler.post(new BrokerInitRunnable(this));
	}

	@Override
	public final void onResume2() {
		// Without an earlier ErrorResponse2, it stores byte 1 under NETWORK_PROBLEM and exits;
		// after an error it does nothing.
		if(!errorReceived) {
			ValueStore.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte)1));
			onPrimaryAction();
		}
	}

	@Override
	public final void onOpen() {
		if(homeRequested) {
			dismissDialogs();
			// A pending home-page index kept under the copy key, where -1 means none, is promoted.
			// For example, a copy of 2 makes DEFAULT_HOME_PAGE 2 and sets the copy back to -1.
			int idx = PreferenceStore.getInt(
					this,
					Prefs.activeLanguage,
					"DEFAULT_HOME_PAGE_NAME_COPY",
					-1);
			if(idx>=0) {
				PreferenceStore.put(
						this,
						Prefs.activeLanguage,
						"DEFAULT_HOME_PAGE",
						idx);
				PreferenceStore.put(
						this,
						Prefs.activeLanguage,
						"DEFAULT_HOME_PAGE_NAME_COPY",
						-1);
			}
			// Streaming accounts call logout with 100, and all others with 201.
			if(AccountSession.getInstance().getServices().contains("MT_TELETEXT")) {
				logout((short) 100);
			} else {
				logout((short) 201);
			}
		} else {
			if(connectionFailed) {
				try {
					// Both exceptions are printed, and the flow still posts the confirm dialog.
					TaskRunner.getInstance().unsubscribe(String.valueOf(getResources().getInteger(R.integer.broker_id)), Platform.ANDROID, getApplicationInfo().packageName, SessionState.getInstance().getToken(), supportedMarkets);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				}
			}
			handler.post(new ProgressDialogRunnable(this, this, this));
			// Set after posting, so the next onOpen takes the logout branch above.
			homeRequested = true;
		}
	}

	@Override
	public final void onClose() {
		try {
			// dismissDialogs runs before onPrimaryAction so the held dialogs close before the
			// activity finishes; any exception is printed.
			dismissDialogs();
			onPrimaryAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the handler and the confirm and reconnect listeners that startTasks registered
		// under key 101.
		ConnectionManager.getInstance().removeHandler((byte) 101);
		EventDispatcher.getInstance().removeConfirmListener((byte) 101);
		EventDispatcher.getInstance().removeReconnectListener((byte) 101);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public final void startTasks() {
		// Registration order does not matter for the removals: stopTasks undoes the
		// ListenerRegistry entries and onDestroy undoes the ones keyed by 101.
		ListenerRegistry.getInstance().addDataListener(this);
		ListenerRegistry.getInstance().addObserver(this);
		ListenerRegistry.getInstance().addRefreshListener(this);
		ConnectionManager.getInstance().addHandler((byte) 101, this);
		EventDispatcher.getInstance().addHeartbeatTimerListener(this);
		EventDispatcher.getInstance().addConfirmListener((byte) 101, this);
		EventDispatcher.getInstance().addReconnectListener((byte) 101, this);
	}

	@Override
	public final void stopTasks() {
		ListenerRegistry.getInstance().removeDataListener(this);
		ListenerRegistry.getInstance().removeObserver(this);
		ListenerRegistry.getInstance().removeRefreshListener(this);
		// Clears the heartbeat timer instead of removing this activity as its listener.
		EventDispatcher.getInstance().clearHeartbeatTimer();
	}

	@Override
	protected final void proceedToMain() {
		super.dismissProgress();
		// HK is always included; SH and SZ follow the MT_CCOG and MT_CCOG_SZ special topics, and
		// US follows any of the three US topics. Example: special topics holding only MT_CCOG plus
		// topic MT_US_STREAMING give {HK, SH, US}.
		supportedMarkets = new HashSet<Market>();
		supportedMarkets.add(Market.HK);
		if(SubscriptionRegistry.getInstance().getSpecialTopics().contains("MT_CCOG")) {
			supportedMarkets.add(Market.SH);
		}
		if(SubscriptionRegistry.getInstance().getSpecialTopics().contains("MT_CCOG_SZ")) {
			supportedMarkets.add(Market.SZ);
		}

		if(SubscriptionRegistry.getInstance().getTopics().contains("MT_US_STREAMING") ||
				SubscriptionRegistry.getInstance().getTopics().contains("MT_US_SNAPSHOT_I") ||
				SubscriptionRegistry.getInstance().getTopics().contains("MT_US_SNAPSHOT_DELAY")) {
			supportedMarkets.add(Market.US);
		}
		try {
			// Subscribes under the broker id and token; a missing resource or an unloaded library
			// is printed and the method returns normally.
			TaskRunner.getInstance().subscribe(String.valueOf(getResources().getInteger(R.integer.broker_id)), Platform.ANDROID, getApplicationInfo().packageName, SessionState.getInstance().getToken(), supportedMarkets);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void updateState() {
		// Passing null makes showLoginFailure show the default login-failed text.
		showLoginFailure((String) null);
	}

}
