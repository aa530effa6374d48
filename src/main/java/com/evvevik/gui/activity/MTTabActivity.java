/*
 * Base for tab-host screens of a connected session: it keeps the UI language, registers for
 * connection and market-data callbacks while visible, and runs two timers that end the session.
 * onResume registers with ConnectionManager and EventDispatcher when connected and starts timer
 * 100; onPause undoes this and may start timer 101. Connection callbacks are posted through
 * handler to the UI thread, as error toasts or as handleDisconnect. handleDisconnect, also reached
 * on timer expiry, resets both timers, closes the channels, opens screen 3 and finishes.
 */
package com.evvevik.gui.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.LifecycleListener;
import com.evvevik.dispatch.callbacks.QuoteListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.widget.TimerManager;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;

import java.util.Locale;

public abstract class MTTabActivity extends TabActivity implements HoldingListener, QuoteListener, RiskListener, LifecycleListener, TimerManager.TimerCallback, TimerManager.ExpiryListener {

    /**
     * Starts at 0 and is changed through setTabIndex.
     */
    protected int tabIndex;
    /**
     * Snapshot of ConnectionManager.isConnected from the last onResume; onPause removes handlers
     * and listeners, and handleDisconnect closes channels, only when it is true.
     */
    private boolean connected;
    /**
     * Created in onCreate on the main thread, so posts run on the UI thread; it is null before
     * onCreate, and the callbacks that post to it are registered only later, in onResume.
     */
    private Handler handler;
    private short screenId;

    public MTTabActivity(short screenId) {
        this.tabIndex = 0;
        this.handler = null;
        this.screenId = -1;
        this.screenId = screenId;
    }

    @Override
    public final void onClose2() {
        // Logged in elsewhere (the login page shows its notice when ConnectionManager is ready); pushed on
        // the reader thread, so the teardown runs on the UI thread.
        this.handler.post(() -> this.handleDisconnect(false));
    }

    /**
     * Shared by a login elsewhere, a lost connection and timer expiry. Both timers are reset and
     * handler slot 7 removed before the channels close, and refreshTabs runs before Navigator
     * opens screen 3 and finish closes this screen.
     */
    private void handleDisconnect(boolean networkProblem) {
        com.evvevik.gui.widget.TimerManager.getInstance().resetTimer((byte) 101);
        com.evvevik.gui.widget.TimerManager.getInstance().resetTimer((byte) 100);
        com.evvevik.connection.ConnectionManager.getInstance().removeHandler((byte) 7);
        if (networkProblem) {
            // Set only for a lost connection. Timer expiry and a login elsewhere pass false.
            com.evvevik.util.registry.ValueStore.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte) 1));
        }

        if (this.connected) {
            com.evvevik.connection.ConnectionManager.getInstance().closeChannels();
        }

        this.refreshTabs();
        com.evvevik.util.registry.Navigator.getInstance().launchActivity(this, Short.valueOf((short) 3));
        this.finish();
    }

    @Override
    public final void onPause2() {
    }

    @Override
    public final void onResume2() {
        // Same teardown as onClose2 (also on the UI thread: the home relabels its views), with the
        // network-problem flag.
        this.handler.post(() -> this.handleDisconnect(true));
    }

    @Override
    public final void onUpdate(SsmErrorResponse response) {
        // Error code 130 gets no toast; any other code is shown as a toast on the UI thread
        // through ShowResultTask.
        if (response.getErrorCode() != 130) {
            this.handler.post(new ShowResultTask(this, this, response));
        }

    }

    @Override
    public final void onUpdate(ErrorResponse2 response) {
        // Same filter as above, shown through ShowDataTask.
        if (response.getErrorCode() != 130) {
            this.handler.post(new ShowDataTask(this, this, response));
        }

    }

    @Override
    public final void onUpdate(AuthChallengeResponse authChallengeResponse) {
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        if (Build.VERSION.SDK_INT >= 24) {
            final short previousIndex;
            short currentIndex;
            if (java.util.Locale.getDefault().equals(java.util.Locale.TRADITIONAL_CHINESE) || java.util.Locale.getDefault().equals(java.util.Locale.CHINESE) || java.util.Locale.getDefault().equals(java.util.Locale.TAIWAN)) {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
            } else if (java.util.Locale.getDefault().equals(java.util.Locale.SIMPLIFIED_CHINESE) || java.util.Locale.getDefault().equals(java.util.Locale.CHINA)) {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2);
            } else {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
            }
            previousIndex = currentIndex;
            Configuration configuration = new Configuration();
            if (1 == previousIndex) {
                configuration.locale = java.util.Locale.TRADITIONAL_CHINESE;
                java.util.Locale.setDefault(java.util.Locale.TRADITIONAL_CHINESE);
            } else if (2 == previousIndex) {
                configuration.locale = java.util.Locale.SIMPLIFIED_CHINESE;
                java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
            } else {
                configuration.locale = java.util.Locale.ENGLISH;
                java.util.Locale.setDefault(java.util.Locale.ENGLISH);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                paramContext = paramContext.createConfigurationContext(configuration);
            } else {
                paramContext.getResources().updateConfiguration(configuration, null);
            }
            super.attachBaseContext(paramContext);
        } else {
            super.attachBaseContext(paramContext);
        }
    }

    public final void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public abstract void initContent();

    public abstract RadioGroup getTabGroup();

    public abstract void refreshTabs();

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Each touch resets and restarts timer 100, so it counts from the last touch; any
            // exception is swallowed and the event is still dispatched.
            TimerManager.getInstance().resetTimer((byte) 100);
            TimerManager.getInstance().startTimer((byte) 100);
        } catch (Exception ignored) {
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Both timers are reset whichever fired; "IS_TIMEOUT" then records 60 for timer 100, 3 for
     * timer 101, nothing for another id. handleDisconnect is called directly here, not through
     * handler, with networkProblem false.
     */
    @Override
    public final void onExpired(byte timerId) {
        try {
            TimerManager.getInstance().resetTimer((byte) 100);
            TimerManager.getInstance().resetTimer((byte) 101);
        } catch (Exception ignored) {
            ;
        }

        if (timerId == (byte) 100) {
            ValueStore.getInstance().put("IS_TIMEOUT", Integer.valueOf(60));
        } else if (timerId == (byte) 101) {
            ValueStore.getInstance().put("IS_TIMEOUT", Integer.valueOf(3));
        }

        this.handleDisconnect(false);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.handler = new Handler();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KEYCODE_BACK: it opens the logout dialog and is consumed; other keys
        // return false without calling super.
        if (paramInt == 4) {
            try {
                new LogoutDialog(this).show();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // super.onPause runs first; the slots removed (7, 6, 5, 4) are the ones onResume added.
        super.onPause();
        if (this.connected) {
            ConnectionManager.getInstance().removeHandler((byte) 7);
            EventDispatcher localEventDispatcher = EventDispatcher.getInstance();
            localEventDispatcher.removeReconnectListener((byte) 6);
            localEventDispatcher.removeQuoteListener((byte) 5);
            localEventDispatcher.removeNewsListener((byte) 4);
        }

        // Timer 101 runs while the screen is paused unless a logout is under way or the screen is
        // finishing (handleDisconnect has stopped it). The stored value must be a Byte or absent;
        // any other type throws ClassCastException.
        if ((Byte) ValueStore.getInstance().get("IS_LOGOUT") == null && !this.isFinishing()) {
            TimerManager.getInstance().startTimer((byte) 101);
        }

        // The warning listener is cleared and timer 100 reset while paused; the next onResume sets
        // both up again.
        TimerManager.getInstance().clearWarningListener();
        TimerManager.getInstance().resetTimer((byte) 100);
    }

    @Override
    protected void onResume() {
        // Sampled once per resume, so a connection made while the screen is visible registers
        // nothing until the next onResume.
        this.connected = ConnectionManager.getInstance().isConnected();
        if (this.connected) {
            ConnectionManager.getInstance().addHandler((byte) 7, this);
            EventDispatcher localEventDispatcher = EventDispatcher.getInstance();
            localEventDispatcher.addReconnectListener((byte) 6, this);
            localEventDispatcher.addQuoteListener((byte) 5, this);
            localEventDispatcher.addNewsListener((byte) 4, this);
        }

        // Both timers report expiry here; timer 101, which onPause may have started, is reset, and
        // timer 100 starts for the visible screen.
        TimerManager.getInstance().setFinishCallback((byte) 100, this);
        TimerManager.getInstance().setWarningListener(this);
        TimerManager.getInstance().setFinishCallback((byte) 101, this);
        TimerManager.getInstance().resetTimer((byte) 101);
        TimerManager.getInstance().startTimer((byte) 100);
        super.onResume();
    }

    @Override
    public void onStart() {
        // The fallback is 0 regardless of system locale; index 3 selects Japanese, and only an
        // unknown index such as 9 is rewritten to 0.
        switch (PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0)) {
            case 0:
                CommonUtils.setAppLocale(Locale.ENGLISH, this);
                ServerConfig.defaultLanguage = "en";
                break;
            case 1:
                CommonUtils.setAppLocale(Locale.TRADITIONAL_CHINESE, this);
                ServerConfig.defaultLanguage = "tc";
                break;
            case 2:
                CommonUtils.setAppLocale(Locale.SIMPLIFIED_CHINESE, this);
                ServerConfig.defaultLanguage = "sc";
                break;
            case 3:
                CommonUtils.setAppLocale(Locale.JAPANESE, this);
                ServerConfig.defaultLanguage = "jp";
                break;
            default:
                CommonUtils.setAppLocale(Locale.ENGLISH, this);
                ServerConfig.defaultLanguage = "en";
                PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
                break;
        }

        // initContent runs on every start, after the language is set.
        this.initContent();
        super.onStart();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        return true;
    }

}
