/*
 * Runs the login screen: it reads credentials, connects, waits for the session and account data to
 * be ready, subscribes to markets and then opens the next page. onResume registers this activity
 * with many connection, session and data services under connectionId, starts a version check when
 * a network is up (otherwise server time sync), restores the remembered user name, reacts to
 * logout and timeout flags left in ValueStore, and clears the readiness flags. Most service
 * callbacks only post a task to handler, so the real work runs on the thread that created it in
 * onCreate. The flags accountReady and loginReady gate submitLogin, and the onData/onOpen/onClose
 * round then either launches pendingPage or shows a confirmation. onPause removes the
 * registrations that onResume adds.
 */
package com.evvevik.wellhonest.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.manager.HeartbeatTimer;
import com.evvevik.connection.MessageSender;
import com.evvevik.connection.SessionNotifier;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.MessageDialog;
import com.evvevik.gui.dialog.SingleActionDialog;
import com.evvevik.gui.state.AppState;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.ReferenceData;
import com.evvevik.dispatch.TaskRunner;
import com.evvevik.request.json.callback.ResultCallback;
import com.evvevik.common.Market;
import com.evvevik.common.Platform;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.account.session.AccountSession;
import com.evvevik.session.manager.QuoteSessionManager;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.tfa.dialog.PasswordRemindDialog;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.core.ServerTimeSync;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ConnectionMonitor;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ListenerKeys;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.versioncheck.manager.ListenerRegistry;
import com.evvevik.versioncheck.manager.RequestExecutor;
import com.evvevik.versioncheck.model.response.VersionResponse;
import com.evvevik.wellhonest.settings.PrefKeys;
import com.evvevik.wellhonest.dialog.EmptyPasswordDialog;
import com.evvevik.wellhonest.dialog.EmptyUserNameDialog;
import com.evvevik.wellhonest.dialog.FirstTimeDisclaimerDialog;
import com.evvevik.wellhonest.dialog.QuitAppDialog;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.timesync.TimeSync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Activity enabling the user to login.
 */
public class LoginPageActivity extends BeforeLoginBaseActivity implements
        View.OnClickListener, com.evvevik.listener.DataListener, com.evvevik.listener.RefreshListener, 
        com.evvevik.listener.Observer, com.evvevik.dispatch.callbacks.BalanceListener,
        com.evvevik.dispatch.callbacks.RiskListener, com.evvevik.dispatch.callbacks.StopListener,
        com.evvevik.dispatch.callbacks.ResetListener, com.evvevik.dispatch.callbacks.LifecycleListener,
        com.evvevik.quote.listener.CompleteListener, com.evvevik.session.callback.SessionCallback,
        com.evvevik.gui.callback.StateListener, com.evvevik.gui.callback.ActionCallback,
        com.evvevik.gui.callback.ResetCallback,
        com.evvevik.api.listener.ConnectionListener, com.evvevik.api.listener.ListListener,
        com.evvevik.versioncheck.listener.VersionCheckListener,
        WatchlistListener, ServerTimeSync.Listener {

    /**
     * Static, so it outlives a single activity instance; showSetupDialog creates one only while
     * this is null, and dismissSetupDialog nulls it so a later network failure can show it again.
     */
    static SingleActionDialog setupDialog = null;

    /**
     * Static like setupDialog; created in onResume when ConnectionManager reports ready, and
     * cleared only by onReset.
     */
    private static ActionDialog actionDialog = null;
    /**
     * Language setting read from preferences in onResume; LanguageCodes turns it into the language
     * passed to the chart loader and to ReferenceData.
     */
    short sessionMode;
    /**
     * Set on the first login click that passes validation and never cleared here; onResume2 only
     * reconnects the quote session after a login has been requested.
     */
    private boolean loginRequested = false;

    /**
     * Created in onCreate, so it is null before that; every callback that posts to it would fail
     * if called earlier.
     */
    Handler handler = null;
    /**
     * At most one worker thread runs, because the login click starts one only when this is null
     * and stopWorkerThread interrupts it and sets it back to null.
     */
    private Thread workerThread = null;
    /**
     * LoginTimeoutTask built in onCreate and reused for every worker thread.
     */
    private Runnable workerTask = null;

    /**
     * Listener registration.
     */
    byte connectionId = -1;

    /**
     * Readiness flags, all cleared at the end of onResume: this one by onReferenceDataLoaded,
     * accountReady by onComplete, watchlistsReady by onListFetched, sessionReady by onReset2.
     * tryProceedToHome checks only accountReady and loginReady.
     */
    private boolean marketDataReady = false;
    boolean accountReady = false;
    private boolean watchlistsReady = false;
    private boolean sessionReady = false;

    private Button settingButton = null;
    
    /**
     * Set by onCloseRequest; onRestart finishes the activity when it finds this set, so a closed
     * login page does not come back to the screen.
     */
    private boolean closeRequested = false;
    /**
     * When this is set, onServerNotified sets loginReady itself and goes on to submitLogin.
     */
    boolean sessionExpired = false;
    boolean serverNotified = false;
    /**
     * Together with accountReady, this decides whether tryProceedToHome calls submitLogin.
     */
    boolean loginReady = false;
    
    EditText loginNameEdit;
    EditText passwordEdit;
    private ImageButton clearLoginNameButton;
    private ImageButton clearPasswordButton;
    private Button loginButton;
    private TextView versionText = null;
    private CheckedTextView rememberUsernameCheckBox = null;
    private MessageDialog messageDialog = null;
    /**
     * Last valid version check result, kept for the update dialog tasks.
     */
    VersionResponse authResult = null;
    /**
     * Installed version name plus "." plus version code, built in onResume and compared by
     * versionToLong.
     */
    String fullVersion = null;
    /**
     * Whole days until the forced update date, as text for the reminder dialog.
     */
    String daysLeftText = null;
    /**
     * Parsed forced update date; set to the current time when parsing fails.
     */
    Date expiryDate = null;
    AlertDialog alertDialog = null;
    Context context = null;
    private ProgressDialog loadingDialog = null;
    /**
     * Set when onUpdate(ErrorResponse2) arrives; while set, onResume2 skips its teardown and
     * reconnect.
     */
    private boolean dataPending = false;

    /**
     * Shown while ConnectionManager.connect is in progress; nulled by dismissLoginProgress and by
     * clearLoginProgress.
     */
    ProgressDialog loginProgressDialog;
    
    /**
     * Login states.
     */
    int loginState = 1;
    /**
     * Response handed to onLoginSuccessTask through this field, since the Runnable takes no
     * arguments.
     */
    ErrorResponse2 pendingUpdate = null;
    
    /**
     * Tasks.
     */
    private Runnable onLoginSuccessTask = new LoginResultTask(this);
    /**
     * onData(VersionResponse) posts this one when the server minimum is newer, no update is forced
     * and no forced update date is given.
     */
    private Runnable noAccountTask = new ShowUpdateDialogTask(this);
    /**
     * Posted when the update is forced outright, or when the forced update date has already
     * passed.
     */
    private Runnable expiredTask = new ShowForceUpdateDialogTask(this);
    /**
     * Posted when the forced date lies less than a whole day ahead, so the day count truncates to
     * 0.
     */
    private Runnable expiresTodayTask = new ForceUpdateDialogTask(this);
    /**
     * Posted when at least one whole day remains before the forced date.
     */
    private Runnable expiresSoonTask = new RemindUpdateDialogTask(this);
    
    /**
     * Page to open after login.
     */
    private short pendingPage = -1;
    /**
     * First Time disclaimer dialog
     */
    FirstTimeDisclaimerDialog disclaimerDialog = null;
    /**
     * Dismissed and nulled by resetPendingState along with disclaimerDialog.
     */
    ConfirmDialog errorDialog = null;
    
    /**
     * List of unique markets
     */
    HashSet<Market> marketSet = null;
    /**
     * True while the confirmation shown by onOpen is outstanding; it suppresses onRefresh retries
     * and makes the next onOpen launch pendingPage.
     */
    private boolean confirmPending = false;
    /**
     * Set when a ResultCallback fails; the next non-confirm onOpen then unsubscribes marketSet
     * before showing the alert again.
     */
    private boolean errorPending = false;
    
    /**
     * 2 Factor Authentication.
     */
    static final HashMap<String, AuthMethod> tfaTypeByCode = new HashMap<String, AuthMethod>();
    
    static {
        // Lookup from code string to AuthMethod. Only these three codes have an entry, so get
        // returns null for any other code.
        tfaTypeByCode.put("2", AuthMethod.EMAIL);
        tfaTypeByCode.put("3", AuthMethod.SMS);
        tfaTypeByCode.put("5", AuthMethod.PUSH_VERIFY);
    }
    
    /**
     * At most one two-factor dialog at a time; its dismiss listener nulls it through
     * clearTfaDialog.
     */
    PasswordRemindDialog tfaDialog = null;
    SingleButtonDialog tfaHelper = null;

    /**
     * Creating a dialog only when none is open keeps repeated network failures from stacking
     * dialogs.
     */
    private void showSetupDialog() {
        if (setupDialog == null) {
            setupDialog = new SingleActionDialog(this, this);
            setupDialog.show();
        }
    }

    /**
     * Restarts the chart loader in the current language and refreshes the account; watchlists are
     * refreshed only for accounts with MT_STOCK_WATCH permission.
     */
    static void applyLanguage(LoginPageActivity activity) {
        ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(activity.sessionMode));
        AccountSession.refresh();
        if (AccountSession.getPermissions().contains("MT_STOCK_WATCH")) {
            WatchlistManager.getInstance().refresh();
        }
    }
    
    /**
     * The dismiss listener is removed before dismissing, so the ResetDialogOnDismissListener set
     * at login runs only when the dialog is closed some other way.
     */
    final void dismissLoginProgress() {
        if (loginProgressDialog != null) {
            loginProgressDialog.setOnDismissListener(null);
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }
    
    /**
     * Shown in onResume and dismissed when the version check answers or in onPause; the null check
     * prevents a second dialog.
     */
    final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.showProgressDialog(this, getResources()
                    .getText(R.string.general_loading_dialog_label).toString());
        }
    }
    
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * Drops the confirmation state of a login round: both dialogs, the market set and both pending
     * flags.
     */
    private void resetPendingState() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        
        if (disclaimerDialog != null) {
            disclaimerDialog.dismiss();
            disclaimerDialog = null;
        }
        
        marketSet = null;
        confirmPending = false;
        errorPending = false;
    }
    
    /**
     * The same activity is passed as context and as two listener roles.
     */
    private void postRetryTask() {
        handler.post(new ShowProgressDialogTask(this, this, this));
    }

    static void clearTfaDialog(LoginPageActivity activity) {
        activity.tfaDialog = null;
    }

    /**
     * The type is passed straight to PasswordRemindDialog. A second call while a dialog is open
     * does nothing.
     */
    static void showTfaDialog(LoginPageActivity activity, int type) {
        if (activity.tfaDialog == null) {
            activity.tfaDialog = new PasswordRemindDialog(activity.context, type);
            activity.tfaDialog.setOnDismissListener(new DismissCallbackListener(activity));
            activity.tfaDialog.show();
        }
    }

    /**
     * Order matters: the progress dialog goes first, then the checker state is cleared and the
     * user is told, then the channels are closed. A null or empty message falls back to the
     * generic login failed text. loginState returns to 1 even if closing the channels throws.
     */
    static void handleLoginFailed(LoginPageActivity activity, String message) {
        activity.dismissLoginProgress();
        LoginChecker.getInstance().clear();
        LoginChecker.getInstance().clearSession();
        if (message != null && !"".equals(message)) {
            CommonUtils.showToast((Context) activity, message);
        } else {
            CommonUtils.showToast((Context) activity,
                    activity.getText(R.string.login_failed_message).toString());
        }
        try {
            ConnectionManager.getInstance().closeChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.loginState = 1;
    }
    
    /**
     * Null and empty IDs both store "", so the remembered name is cleared.
     */
    private void saveLoginId(String loginId) {
        if ((loginId != null) && !"".equalsIgnoreCase(loginId)) {
            PreferenceStore.put(this, Prefs.activeLanguage, "LOGIN_ID", loginId);
        } else {
            PreferenceStore.put(this, Prefs.activeLanguage, "LOGIN_ID", "");
        }
    }

    static void clearLoginProgress(LoginPageActivity activity) {
        activity.loginProgressDialog = null;
    }
    
    /**
     * messageDialog is never set back to null in this class, so only the first message shown by an
     * instance appears.
     */
    private void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this, this, message);
            messageDialog.show();
        }
    }
    
    /**
     * Dismisses the progress dialog and resets loginState before leaving, then finishes so the
     * login page is not left on the back stack.
     */
    private void goToPageAndFinish(short page) {
        dismissLoginProgress();
        // clear state
        loginState = 1;
        
        Navigator.getInstance().launchActivity(this, Short.valueOf(page));
        finish();
    }
    
    /**
     * Left-pads with zeros to width 3, for example "7" -> "007". Input of three or more characters
     * is returned unchanged, because the loop does not run when padNum is 0 or less.
     */
    private static String padToThreeDigits(String input) {
        StringBuilder sb = new StringBuilder();
        int padNum = 3 - input.length();
        
        for (int i = padNum; i > 0; --i) {
            sb.append('0');
        }
        
        sb.append(input);
        return sb.toString();
    }

    /**
     * Packs up to five dot-separated version parts, three digits each, into one comparable number.
     */
    private static long versionToLong(String version) {
        StringBuilder sb = new StringBuilder();
        // Splits on literal dots; missing parts are filled with "0" so that every version yields
        // exactly five groups.
        String[] digits = version.split("\\.");
        
        for (int i = 0; i <= 4; ++i) {
            if (i < digits.length && digits[i] != null) {
                sb.append(padToThreeDigits(digits[i]));
            } else {
                sb.append(padToThreeDigits("0"));
            }
        }
        
        // A part that is not numeric makes parseLong throw NumberFormatException.
        return Long.parseLong(sb.toString());
    }

    /**
     * Takes this activity off the confirm and reconnect lists of EventDispatcher, under
     * connectionId.
     */
    static void removeDispatchListeners(LoginPageActivity activity) {
        EventDispatcher.getInstance().removeConfirmListener(activity.connectionId);
        EventDispatcher.getInstance().removeReconnectListener(activity.connectionId);
    }

    static void addDispatchListeners(LoginPageActivity activity) {
        EventDispatcher.getInstance().addConfirmListener(activity.connectionId, activity);
        EventDispatcher.getInstance().addReconnectListener(activity.connectionId, activity);
    }

    /**
     * Logs into the quote session only when ConnectionMonitor reports a connection that is not
     * limited. Otherwise, or if the login throws, a notice task is posted instead.
     */
    static void reconnectQuoteSession(LoginPageActivity activity) {
        if (ConnectionMonitor.getInstance().getState() != ConnectionMonitor.State.NOT_CONNECTED
                && !ConnectionMonitor.getInstance().isLimited()) {
            SessionState.getInstance().setConnected(true);
            try {
                QuoteSessionManager.getInstance().loginWithCredentials(
                        activity.getResources().getInteger(R.integer.broker_id),
                        SessionState.getInstance().getToken(), activity.getPackageName());
            } catch (Exception e) {
                activity.handler.post(new ShowNoticeTask(activity, activity, activity));
            }
        } else {
            activity.handler.post(new ShowNoticeTask(activity, activity, activity));
        }
    }

    static void markSessionExpired(LoginPageActivity activity) {
        activity.sessionExpired = true;
    }

    static void markLoginReady(LoginPageActivity activity) {
        activity.loginReady = true;
    }

    static void resetMarketData() {
        ReferenceData.getInstance().reset();
        ChartImageLoader.getInstance().reset();
    }

    /**
     * Unlike applyLanguage, this also loads the ReferenceData in that language, narrowed to a
     * byte.
     */
    static void applyMarketLanguage(LoginPageActivity activity) {
        // Unlike applyLanguage, this also loads the ReferenceData in that language, narrowed to a byte.
        ReferenceData.getInstance().loadReferenceData(LanguageCodes.getLanguageType(activity.sessionMode).byteValue());
        ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(activity.sessionMode));
        AccountSession.refresh();
        if (AccountSession.getPermissions().contains("MT_STOCK_WATCH")) {
            WatchlistManager.getInstance().refresh();
        }
    }

    static void resetLocale() {
        ChartImageLoader.getInstance().reset();
    }

    /**
     * Static, so it can be called from task classes that hold the activity.
     */
    static void dismissSetupDialog() {
        if (setupDialog != null) {
            setupDialog.dismiss();
            setupDialog = null;
        }
    }

    /**
     * Registers under the same connectionId as the other listeners; onPause removes it only for
     * MT_TELETEXT accounts.
     */
    static void registerLoginChecker(LoginPageActivity activity) {
        LoginChecker.getInstance().addLoginListener(Byte.valueOf(activity.connectionId), activity);
    }

    /**
     * Session start always runs on its own thread. A second thread for streaming starts only when
     * the refreshed account has MT_INDEX_FUTURES permission.
     */
    static void startDataLoaders(LoginPageActivity activity) {
        StartSessionTask loadDataTask = new StartSessionTask(activity);
        new Thread(loadDataTask).start();
        AccountSession.refresh();
        if (AccountSession.getPermissions().contains("MT_INDEX_FUTURES")) {
            StartStreamingTask indexFuturesTask = new StartStreamingTask(activity);
            new Thread(indexFuturesTask).start();
        }
    }
    
    /**
     * Remember flag 1 means on; any other stored value, including the default 0, means off.
     */
    private boolean isRememberUsername() {
        return PreferenceStore.getInt(
                this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 0) == 1;
    }

    /**
     * Called after each readiness callback; it submits only once both accountReady and loginReady
     * are set. MT_TELETEXT accounts go to page 100; all others go to page 201 whether or not the
     * session is connected.
     */
    private void tryProceedToHome() {
        AccountSession.refresh();
        
        if (AccountSession.getPermissions().contains("MT_TELETEXT")) {
            if (accountReady && loginReady) {
                submitLogin((short) 100);
            }
        } else {
            if (SessionState.getInstance().isConnected()) {
                if (accountReady && loginReady) {
                    submitLogin((short) 201);
                }
            } else {
                if (accountReady && loginReady) {
                    submitLogin((short) 201);
                }                
            }
        }
    }
    
    /**
     * No retry is posted while a confirmation is pending.
     */
    @Override
    public final void onRefresh() {
        if (!confirmPending) {
            postRetryTask();
        }
    }
    
    /**
     * The message id is carried into the posted task.
     */
    @Override
    public final void onDateMatch(int messageId) {
        handler.post(new DelayedStepTask(this, messageId));
    }
    
    /**
     * Clearing confirmPending first means a success always takes onOpen's alert branch, which
     * shows the confirmation and sets confirmPending again. A failure marks errorPending so the
     * retry path unsubscribes before asking again.
     */
    @Override
    public final void onData(ResultCallback result) {
        confirmPending = false;
        
        if (!result.isSuccess()) {
            errorPending = true;
            postRetryTask();
        } else {
            onOpen();
        }
    }

    @Override
    public final void onUpdate(ErrorResponse response) {
        // The TFA result task receives the response.
        handler.post(new TfaResultTask(this, response));
    }

    /**
     * The worker thread is stopped before the success task runs, and dataPending tells onResume2
     * not to tear the connection down.
     */
    @Override
    public final void onUpdate(ErrorResponse2 response) {
        stopWorkerThread();
        pendingUpdate = response;
        dataPending = true;
        
        handler.post(onLoginSuccessTask);
    }

    /**
     * The loading dialog from onResume is closed first. An invalid result, or a server minimum
     * that is not newer, goes straight on to server time sync.
     */
    @Override
    public final void onData(VersionResponse result) {
        dismissLoadingDialog();
        
        if (result.isValid()) {
            authResult = result;
            
            long current = versionToLong(fullVersion);
            long minimum = versionToLong(result.getVersion());
            
            // Dialogs are shown only when the server minimum is newer than the installed build. An
            // equal or older minimum goes on to the server time check, as Later does.
            if (minimum > current) {
                if (result.isForceUpdate()) {
                    handler.post(expiredTask);
                } else {
                    if ((result.getForceUpdateDate() == null) 
                            || result.getForceUpdateDate().equals("")) {
                        handler.post(noAccountTask);
                    } else {
                        Date currentDate = new Date();
                        String fDate = result.getForceUpdateDate();
                        
                        try {
                            // Expects 14 digits from year to second, for example "20250101120000".
                            expiryDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(fDate);
                        } catch (ParseException e) {
                            // Get default date
                            expiryDate = new Date();
                        }
                        
                        // currentDate was taken before parsing, so the fallback time from a failed
                        // parse is never before it. That case gives a diff near 0 and takes the
                        // expiresTodayTask path.
                        if (expiryDate.before(currentDate)) {
                            handler.post(expiredTask);
                        } else {
                            long diff = expiryDate.getTime() - currentDate.getTime();
                            // Integer division truncates to whole days: 36 hours left gives "1",
                            // 23 hours gives "0".
                            daysLeftText = String.valueOf(diff / (1000 * 60 * 60 * 24));
                            
                            long expiresIn = diff / (1000 * 60 * 60 * 24);
                            
                            if (expiresIn == 0) {
                                handler.post(expiresTodayTask);
                            } else {
                                handler.post(expiresSoonTask);
                            }
                        }
                    }
                }
            } else {
                ServerTimeSync.getInstance().start(context);
            }
        } else {
            ServerTimeSync.getInstance().start(context);
        }
    }

    @Override
    public final void onItemFetched(WatchItem item) {
    }

    @Override
    public final void onListFetched(ArrayList<WatchItem> receivedWatchlists) {
        if (receivedWatchlists != null && !receivedWatchlists.isEmpty()) {
            // Only non-empty lists are stored, so an empty or null result leaves any earlier
            // CURRENT_WATCHLISTS in place. Readiness is still marked.
            ValueStore.getInstance().put("CURRENT_WATCHLISTS", receivedWatchlists);
        }
        
        watchlistsReady = true;
        tryProceedToHome();
    }
    
    /**
     * Stores the target page for onOpen, builds the market set from the subscribed topics and
     * subscribes with the broker id, the package and the user name in the field. The TaskRunner
     * answer comes back through onData(ResultCallback).
     */
    public final void submitLogin(short page) {
        // A visible progress dialog is dismissed through dismiss(), not dismissLoginProgress, so
        // its dismiss listener still runs.
        if (loginProgressDialog != null) {
            if (loginProgressDialog.isShowing()) {
                loginProgressDialog.dismiss();
            }
        }
        
        pendingPage = page;
        
        marketSet = new HashSet<Market>();
        // HK is always included; SH, SZ and US depend on the special and normal topics below.
        marketSet.add(Market.HK);
        
        if (SubscriptionRegistry.getInstance().getSpecialTopics().contains("MT_CCOG")) {
            marketSet.add(Market.SH);
        }
        
        if (SubscriptionRegistry.getInstance().getSpecialTopics().contains("MT_CCOG_SZ")) {
            marketSet.add(Market.SZ);
        }
        
        if (SubscriptionRegistry.getInstance().getTopics().contains("MT_US_STREAMING")
                || SubscriptionRegistry.getInstance().getTopics().contains("MT_US_SNAPSHOT_I")
                || SubscriptionRegistry.getInstance().getTopics().contains("MT_US_SNAPSHOT_DELAY")) {
            // Any one of the three US topics adds US once, because the set holds no duplicates.
            marketSet.add(Market.US);
        }
        
        try {
            TaskRunner.getInstance().subscribe(
                    String.valueOf(getResources().getInteger(R.integer.broker_id)),
                    Platform.ANDROID, getApplicationInfo().packageName,
                    loginNameEdit.getText().toString(), marketSet);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered with Navigator in onResume under key 3; removing it here keeps a finished page
     * from receiving another close.
     */
    public final void onCloseRequest() {
        // Remove this as a Navigator listener.
        Navigator.getInstance().removeListener(Short.valueOf((short) 3));

        // set to close activity
        this.closeRequested = true;

        // Finish this activity.
        finish();
    }

    @Override
    public final void onUpdate() {
        handler.post(new ClearLoginStatusTask(this));
    }

    @Override
    public final void onFailed(int code) {
    }

    @Override
    public final void onItemUpdated(WatchItem item) {
    }

    @Override
    public final void onOpen2() {
        // The activity is passed as context and as the listener of the TFA task.
        handler.post(new StartTfaAuthTask(this, this));
    }

    /**
     * The activity stops listening to SessionNotifier once the session is ready, so later
     * notifications do not call tryProceedToHome again.
     */
    @Override
    public final void onReset2() {
        sessionReady = true;
        
        SessionNotifier.getInstance().removeListener(this);
        tryProceedToHome();
    }

    @Override
    public final void onItemDeleted(WatchItem item) {
    }

    public final void onIdle() {
    }

    /**
     * The multiple-login notice is posted first; the channels are then closed right away on the
     * calling thread.
     */
    @Override
    public final void onClose2() {
        handler.post(new MultipleLoginTask(this, this));

        try {
            ConnectionManager.getInstance().closeChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the notice. An expired session forces loginReady so that it goes straight to page
     * 100.
     */
    @Override
    public final void onServerNotified() {
        serverNotified = true;
        if (sessionExpired) {
            loginReady = true;
        }
        if (loginReady) {
            submitLogin((short) 100);
        }
    }

    /**
     * Marks the session disconnected, listens for the next SessionNotifier reset and clears topics
     * before logging in again with the stored token. A failed login posts a notice.
     */
    @Override
    public final void onPause2() {
        stopWorkerThread();
        SessionState.getInstance().setConnected(false);
        SessionNotifier.getInstance().addListener(this);
        SessionNotifier.getInstance().reset();
        SessionNotifier.getInstance().refresh();
        SubscriptionRegistry.getInstance().clearTopics();
        
        try {
            QuoteSessionManager.getInstance().loginWithCredentials(
                    getResources().getInteger(R.integer.broker_id), 
                    SessionState.getInstance().getToken(), getPackageName());
        } catch (Exception e) {
            handler.post(new ShowNoticeTask(this, this, this));
        }
    }

    @Override
    public final void onReferenceDataLoaded() {
        // The refreshable registration is removed so that only the first load counts as ready.
        marketDataReady = true;
        
        ReferenceData.getInstance().removeRefreshable(this);
        tryProceedToHome();
    }

    /**
     * Skipped once login data is pending. Otherwise it clears the checker and the channels, and
     * then logs in again only after a login has been requested and the connection is usable.
     */
    @Override
    public final void onResume2() {
        if (!dataPending) {
            stopWorkerThread();
            LoginChecker.getInstance().clear();
            LoginChecker.getInstance().clearSession();

            try {
                ConnectionManager.getInstance().closeChannels();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (loginRequested) {
                if (ConnectionMonitor.getInstance().getState() != ConnectionMonitor.State.NOT_CONNECTED && !ConnectionMonitor.getInstance().isLimited()) {
                    SessionState.getInstance().setConnected(true);

                    try {
                        QuoteSessionManager.getInstance().loginWithCredentials(
                                getResources().getInteger(R.integer.broker_id),
                                SessionState.getInstance().getToken(), getPackageName());
                    } catch (Exception e) {
                        handler.post(new ShowNoticeTask(this, this, this));
                    }
                } else {
                    handler.post(new ShowNoticeTask(this, this, this));
                }
            }
        }
    }

    @Override
    public final void onNetworkError() {
        handler.post(new ClearLoginErrorTask(this));
    }

    /**
     * Chart loader completion marks the account ready; the listener is removed so that this
     * happens once per round, and onClose adds it again.
     */
    @Override
    public final void onComplete() {
        accountReady = true;
        ChartImageLoader.getInstance().removeListener(this);
        tryProceedToHome();
    }

    @Override
    public final void onOpen() {
        // Second pass, after the user has confirmed: it restores DEFAULT_HOME_PAGE from its saved
        // copy (-1 means no copy), resets the copy and opens pendingPage.
        if (confirmPending) {
            resetPendingState();
            int previousHomePage = PreferenceStore.getInt(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE_NAME_COPY", -1);
            if (previousHomePage >= 0) {
                PreferenceStore.put(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", previousHomePage);
                PreferenceStore.put(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE_NAME_COPY", -1);
            }
            Navigator.getInstance().launchActivity(this, Short.valueOf(pendingPage));
            finish();
        } else {
            // First pass, or a retry: after an error it unsubscribes the markets from the previous
            // submitLogin. The alert is then shown and confirmPending is set.
            if (errorPending) {
                try {
                    TaskRunner.getInstance().unsubscribe(
                            String.valueOf(getResources().getInteger(R.integer.broker_id)),
                            Platform.ANDROID, getApplicationInfo().packageName,
                            loginNameEdit.getText().toString(), marketSet);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(new ShowAlertDialogTask(this, this, this));
            confirmPending = true;
        }
    }

    @Override
    public final void onClose() {
        // Declined: a new login on this page waits for fresh readiness callbacks, as after
        // onResume.
        try {
            resetPendingState();
            ConnectionManager.getInstance().closeChannels();
            // Declined: a new login on this page waits for fresh readiness callbacks, as after onResume.
            accountReady = false;
            loginReady = false;
            ChartImageLoader.getInstance().addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSessionReady() {
        handler.post(new RegisterStreamingPagesTask(this));
    }

    @Override
    public final void onReset() {
        // Static dialog, so it is cleared here for whichever instance showed it.
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    public final void onDetached() {
    }

    @Override
    public final void onSessionFailed() {
        handler.post(new ShowLoginFailedTask(this));
    }

    @Override
    public final void onLogin() {
        // Resetting before start restarts the chart loader in the current language.
        ChartImageLoader.getInstance().reset();
        ChartImageLoader.getInstance().start(LanguageCodes.getLanguageCode(sessionMode));
        handler.post(new PostLoginSetupTask(this));
    }

    @Override
    public final void onSuccess() {
        handler.post(new RefreshPageTask(this));
    }
    
    /**
     * One listener serves all five controls; the view is identified by comparing it with the
     * stored fields.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(clearLoginNameButton)) {
            if (loginNameEdit != null) {
                loginNameEdit.setText("");
            }
        } else if (view.equals(clearPasswordButton)) {
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        } else if (view.equals(loginButton)) {
            // Check for empty username and password input
            if (!((loginNameEdit != null) && !"".equalsIgnoreCase(loginNameEdit.getText().toString())) 
                    || !((passwordEdit != null) && !"".equalsIgnoreCase(passwordEdit.getText().toString()))) {
                if ((loginNameEdit != null) && "".equalsIgnoreCase(loginNameEdit.getText().toString())) {
                    // Display empty username warning dialog
                    try {
                        new EmptyUserNameDialog(this).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((passwordEdit != null) && "".equalsIgnoreCase(passwordEdit.getText().toString())) {
                    // Display empty password warning dialog
                    try {
                        new EmptyPasswordDialog(this).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // From here the input is non-empty. The ID is stored in upper case when
                // remembering is on, and cleared otherwise.
                loginRequested = true;
                
                // Save the username for later use
                if (isRememberUsername()) {
                    saveLoginId(loginNameEdit.getText().toString().toUpperCase());
                } else {
                    saveLoginId("");
                }

                try {
                    String uid = loginNameEdit.getText().toString().toUpperCase();
                    String pass = passwordEdit.getText().toString();

                    // The field is rewritten in upper case so that it matches what is sent and
                    // what submitLogin later reads.
                    loginNameEdit.setText(uid);
                    
                    // The worker is started before connecting, and it is stopped on success, on
                    // offline and by the lifecycle callbacks.
                    if (workerThread == null) {
                        workerThread = new Thread(workerTask);
                        workerThread.start();
                    }

                    ConnectivityManager cm = (ConnectivityManager) 
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    
                    if ((activeNetInfo != null) && activeNetInfo.isConnected()) {
                        // Sends the upper-cased ID, the password, the server time result, a fixed
                        // "MH" value, the version name and the local IP address. Any exception,
                        // including a package lookup failure, is only printed.
                        ConnectionManager.getInstance().connect(uid, pass,
                                TimeSync.getInstance().getTimeResult().getValue(),
                                "MH",
                                getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                                CommonUtils.getLocalIpAddress());
                        
						// Not cancelable, so the user cannot dismiss it while connecting;
						// dismissing it another way runs ResetDialogOnDismissListener.
						if (loginProgressDialog == null) {
							loginProgressDialog = CommonUtils.showProgressDialog(this, getText(
									R.string.login_message).toString());

							loginProgressDialog.setCancelable(false);
							loginProgressDialog.setOnDismissListener(new ResetDialogOnDismissListener(
									this));
						}
                    } else {
                        // With no active network, the worker stops, the password is cleared and
                        // the setup dialog is shown.
                        stopWorkerThread();
                        passwordEdit.setText("");
                        showSetupDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view.equals(rememberUsernameCheckBox)) {
            // Every toggle clears the stored ID, so turning remembering back on does not bring
            // back an old name.
            PreferenceStore.put(this, Prefs.activeLanguage, "LOGIN_ID", "");

            if (rememberUsernameCheckBox.isChecked()) {
                rememberUsernameCheckBox.setChecked(false);
                PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 0);
            } else {
                rememberUsernameCheckBox.setChecked(true);
                PreferenceStore.put(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 1);
            }
        } else if (view.equals(settingButton)) {
            // Page 10009 is opened from the settings button, and the login page finishes.
            goToPageAndFinish((short) 10009);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views exist for anything the base class does
        // there.
        setContentView(R.layout.ebroker_login_page_layout);
        super.onCreate(savedInstanceState);

        clearLoginNameButton = (ImageButton) findViewById(R.id.login_page_clear_login_name_button);
        // Both clear buttons start hidden; nothing in this class shows them.
        clearLoginNameButton.setVisibility(View.GONE);
        clearLoginNameButton.setOnClickListener(this);
        
        clearPasswordButton = (ImageButton) this.findViewById(R.id.login_page_clear_password_button);
        clearPasswordButton.setVisibility(View.GONE);
        clearPasswordButton.setOnClickListener(this);
        
        loginNameEdit = (EditText) findViewById(R.id.login_page_login_name_edittext);
        passwordEdit = (EditText) findViewById(R.id.login_page_password_edittext);
        rememberUsernameCheckBox = (CheckedTextView) findViewById(R.id.free_app_setting_page_remember_username_checkedtextview);
        rememberUsernameCheckBox.setOnClickListener(this);
        
        loginButton = (Button) findViewById(R.id.login_page_login_button);
        loginButton.setOnClickListener(this);
        
        settingButton = (Button) findViewById(R.id.login_page_setting_button);
        settingButton.setOnClickListener(this);
        
        versionText = (TextView) findViewById(R.id.tv_app_version);
        handler = new Handler();
        // The timeout task is built once here and reused by every worker thread from a login
        // click.
        workerTask = new LoginTimeoutTask(this);
        this.context = this;
    }

    /**
     * OnDestroy Lifecycle Method
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the quit dialog and is consumed. Other keys return false without
        // passing through super.onKeyDown.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                new QuitAppDialog(this).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }

        return result;
    }
    
    /**
     * OnPause Lifecycle Method.
     */
    @Override
    public void onPause() {
        // Undoes the registrations from onResume under the same connectionId. The LoginChecker
        // listener, added elsewhere, is removed only for MT_TELETEXT accounts.
        ListenerRegistry.getInstance().removeListener(connectionId);
        EventDispatcher.getInstance().removeConfirmListener(connectionId);
        EventDispatcher.getInstance().removeReconnectListener(connectionId);
        ConnectionManager.getInstance().removeHandler(connectionId);
        QuoteSessionManager.getInstance().unregisterSessionListener(connectionId);
        EventDispatcher.getInstance().removeTimeoutListener(connectionId);
        com.evvevik.dispatch.ListenerRegistry.getInstance().removeDataListener(this);
        com.evvevik.dispatch.ListenerRegistry.getInstance().removeObserver(this);
        com.evvevik.dispatch.ListenerRegistry.getInstance().removeRefreshListener(this);
        AccountSession.refresh();
        
        if (AccountSession.getPermissions().contains("MT_TELETEXT")) {
            LoginChecker.getInstance().removeLoginListener(Byte.valueOf(connectionId), this);
        }
        
        // Dialogs are dismissed here so that none stays attached to a paused activity.
        dismissLoginProgress();
        dismissLoadingDialog();
        
        if (tfaDialog != null) {
            tfaDialog.dismiss();
            tfaDialog = null;
        }
        
        super.onPause();
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        // Set by onCloseRequest, so a page closed through Navigator finishes instead of showing
        // again.
        if (closeRequested) {
            finish();
        }
    }
    
    /**
     * OnResume Lifecycle Method
     */
    @Override
    public void onResume() {
        // Server time sync runs on a background thread while the rest of resume goes on.
        new Thread(new ServerTimeSyncTask(this)).start();

        // These getInstance calls create the singletons before any listener is registered with
        // them.
        ConnectionManager.getInstance();
        MessageSender.getInstance();
        
        // Initialize LoginChecker
        LoginChecker.getInstance();
        
        EventBus.getInstance();
        
        ReferenceData.getInstance();

        // Dismissed by onData(VersionResponse); with no network it stays until onPause, since no
        // version check is sent.
        showLoadingDialog();
        
        ServerTimeSync.getInstance().setListener(this);
        
        ((TextView) findViewById(R.id.login_page_login_name_label)).setText(getText(R.string.login_page_login_name_label));
        ((TextView) findViewById(R.id.login_page_password_label)).setText(getText(R.string.login_page_password_label));

		if (loginButton != null) {
			loginButton.setText(getText(R.string.login_page_login_button_label));
		}

		if (settingButton != null) {
			settingButton.setText(getString(R.string.login_page_setting_button_label));
		}

		if (rememberUsernameCheckBox != null) {
			rememberUsernameCheckBox.setText(R.string.free_app_setting_page_remember_account_name_label);
		}

		// connectionId was set in onStart, which runs before onResume.
		ConnectionManager.getInstance().addHandler(connectionId, this);
		QuoteSessionManager.getInstance().registerSessionListener(connectionId, this);
		EventDispatcher.getInstance().addConfirmListener(connectionId, this);
		EventDispatcher.getInstance().addReconnectListener(connectionId, this);
		EventDispatcher.getInstance().addTimeoutListener(connectionId, this);
		ChartImageLoader.getInstance().addListener(this);
		com.evvevik.dispatch.ListenerRegistry.getInstance().addDataListener(this);
		com.evvevik.dispatch.ListenerRegistry.getInstance().addObserver(this);
		com.evvevik.dispatch.ListenerRegistry.getInstance().addRefreshListener(this);
		
        ConnectivityManager cm = 
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        
        // With a network, a version check is sent and its failures are ignored. Without one,
        // server time sync starts right away, as after a check that needs no update.
        if ((activeNetInfo != null) && activeNetInfo.isConnected()) {
            ListenerRegistry.getInstance().addListener(connectionId, this);
            
            // Failures of the version check request are ignored
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                try {
                    RequestExecutor.getInstance().requestVersionCheck(
                            getResources().getInteger(R.integer.broker_id),
                            getPackageName(), pInfo.versionName, pInfo.versionCode);
                } catch (LibraryNotLoadedException e) {
                }
            } catch (PackageManager.NameNotFoundException e1) {
            }
        } else {
            ServerTimeSync.getInstance().start(this);
        }

        // Add as a Navigator listener to be able to close.
        Navigator.getInstance().addListener(Short.valueOf((short) 3), this::onCloseRequest);
        
        // Stored values other than 0 and 1 leave the checkbox as it is.
        switch (PreferenceStore.getInt(this, PrefKeys.SETTINGS_NAME, PrefKeys.REMEMBER_ACCOUNT_FLAG, 0)) {
        case 0:
            if (rememberUsernameCheckBox != null) {
                rememberUsernameCheckBox.setChecked(false);
            }
            break;
            
        case 1:
            if (rememberUsernameCheckBox != null) {
                rememberUsernameCheckBox.setChecked(true);
            }
            break;
        }
        
        // Process pending jump
        if (ValueStore.getInstance().get("LOGIN_SWITCH_PAGE") != null) {
            // A stored target page is opened at once, and this activity finishes.
            goToPageAndFinish(((Short) ValueStore.getInstance().get("LOGIN_SWITCH_PAGE")).shortValue());
        }

        // Set the default language
        sessionMode = (short) PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
        // Clear the password field
        passwordEdit.setText("");

        // The stored ID is read under the active language settings, the same place saveLoginId
        // writes it.
        if (isRememberUsername()) {
            loginNameEdit.setText(PreferenceStore.getString(this, Prefs.activeLanguage, "LOGIN_ID", ""));
        } else {
            loginNameEdit.setText("");
        }
        
        try {
            versionText.setText("v " + 
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            fullVersion = 
                    new StringBuilder(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName))
                            .append('.').append(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
                            .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText.setText("");
        }
        
        Byte isLogout = null;
        
        try {
            // The cast throws if IS_LOGOUT holds a non-Byte value; isLogout then stays null and
            // the timeout branch below applies.
            isLogout = (Byte) ValueStore.getInstance().get("IS_LOGOUT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // After a logout, any timeout message is shown and all three flags are cleared together
        // with the ready state.
        if ((isLogout != null) && (isLogout.byteValue() == 1)) {
            if (ValueStore.getInstance().get("IS_TIMEOUT") != null) {
                showMessageDialog(String.valueOf(ValueStore.getInstance().get("IS_TIMEOUT")));
            }
            
            ValueStore.getInstance().remove("IS_LOGOUT");
            ValueStore.getInstance().remove("NETWORK_PROBLEM");
            ValueStore.getInstance().remove("IS_TIMEOUT");
            ConnectionManager.getInstance().clearReady();
        } else {
            if (ValueStore.getInstance().get("IS_TIMEOUT") != null) {
                showMessageDialog(String.valueOf(ValueStore.getInstance().get("IS_TIMEOUT")));
                ValueStore.getInstance().remove("IS_TIMEOUT");
                ConnectionManager.getInstance().clearReady();
            } else {
                // With no logout and no timeout, a ready connection shows the static action
                // dialog. Otherwise a recorded network problem shows the setup dialog once.
                if (ConnectionManager.getInstance().isReady()) {
                    if (actionDialog == null) {
                        actionDialog = new ActionDialog(this, this);
                        actionDialog.show();
                    }

                    ConnectionManager.getInstance().clearReady();
                    ValueStore.getInstance().remove("NETWORK_PROBLEM");
                } else {
                    if (ValueStore.getInstance().get("NETWORK_PROBLEM") != null) {
                        showSetupDialog();
                        ValueStore.getInstance().remove("NETWORK_PROBLEM");
                    }
                }
            }
        }

        // All readiness flags are cleared, so each resume needs fresh callbacks before
        // tryProceedToHome can submit.
        HeartbeatTimer.getInstance().start();
        marketDataReady = false;
        accountReady = false;
        watchlistsReady = false;
        sessionReady = false;
        sessionExpired = false;
        serverNotified = false;
        loginReady = false;

        super.onResume();

    }
        
    @Override
    public void onStart() {
        // A fresh connectionId is fetched on every start and used as the key for all listener
        // registrations until onPause.
        AppState.isVisible = true;
        connectionId = ListenerKeys.getInstance().getConnectionId();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onError() {
        handler.post(new ReloadPageTask(this));
    }

    @Override
    public final void onSessionExpired() {
        handler.post(new LoginFailedTask(this));
    }

    @Override
    public final void onReconnect() {
        handler.post(new ResetLoginStateTask(this));
    }

    @Override
    public final void onStop2() {
        handler.post(new RefreshLoginTask(this));
    }
    
    /**
     * Stops the login worker thread.
     */
    public final void stopWorkerThread() {
        // interrupt only sets the thread's interrupt flag. Nulling the field lets the next login
        // click start a new worker.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }
}
