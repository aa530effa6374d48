/*
 * Base for single-screen activities that keeps the UI language in step with a stored preference
 * and can cover a screen with a locked-feature overlay. On API 24 and later, attachBaseContext
 * wraps the base context in the stored locale before the activity is created. onStart then
 * reapplies the stored language through applyLanguage, which also updates
 * ServerConfig.defaultLanguage, rewrites the preference and calls the subclass hook
 * onLanguageChanged. onCreate calls initViews and then, for certain screen ids, lays the overlay
 * over that content.
 */
package com.evvevik.gui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.PreferenceStore;

import java.util.Locale;
import com.evvevik.wellhonest.mtrader.activity.R;

public abstract class MTActivity extends Activity
{

    /**
     * Set by the subclass constructor; onCreate uses it to pick the permission that gates the
     * screen, and an id with no case below gets no overlay.
     */
    private short screenId = (short) -1;
    private LayoutInflater inflater = null;
    private byte statusFlag = (byte) -1;

    public MTActivity(short screenId)
    {

        this.screenId = screenId;
    }

    /**
     * Index 0 is English "en", 1 traditional Chinese "tc", 2 simplified Chinese "sc"; any other
     * index, for example 5 or -1, falls back to English and stores 0, so an unknown value never
     * stays in the preference after this call. onLanguageChanged runs last, after the locale, the
     * static ServerConfig.defaultLanguage and the preference have all been updated.
     */
    protected final void applyLanguage(int languageIndex)
    {
        switch (languageIndex)
        {
            case 0: //english
                CommonUtils.setAppLocale(Locale.ENGLISH, this);
                ServerConfig.defaultLanguage = "en";
                PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
                break;

            case 1: //tc
                CommonUtils.setAppLocale(Locale.TRADITIONAL_CHINESE, this);
                ServerConfig.defaultLanguage = "tc";
                PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
                break;
            case 2: //sc
                CommonUtils.setAppLocale(Locale.SIMPLIFIED_CHINESE, this);
                ServerConfig.defaultLanguage = "sc";
                PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2);
                break;
            default:
                CommonUtils
                        .setAppLocale(Locale.ENGLISH, this);
                ServerConfig.defaultLanguage = "en";
                PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
                break;
        }
        onLanguageChanged();
    }


    /**
     * On API 24 and later the locale is built into the context passed to super.attachBaseContext,
     * so resources resolve in the stored language from the start; older versions pass the context
     * through unchanged and get their language only in onStart.
     */
    @Override
    protected void attachBaseContext(Context paramContext) {
        if (Build.VERSION.SDK_INT >= 24) {
            final short previousIndex;
            short currentIndex;
            // The system default locale only chooses the fallback used when no index is stored:
            // traditional Chinese, bare Chinese or Taiwan give 1, simplified Chinese or China give
            // 2, anything else 0. A stored index always takes precedence.
            if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN)) {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
            } else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA)) {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2);
            } else {
                currentIndex = (short) PreferenceStore.getInt(paramContext, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
            }
            previousIndex = currentIndex;
            Configuration configuration = new Configuration();
            if (1 == previousIndex) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                // Locale.setDefault changes the process-wide default, which onStart reads to
                // choose its own fallback; a stored 2, for example, leaves the default at
                // simplified Chinese. Any index other than 1 or 2 configures English.
                Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            } else if (2 == previousIndex) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            } else {
                configuration.locale = Locale.ENGLISH;
                Locale.setDefault(Locale.ENGLISH);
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

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void refreshView();

    protected abstract void onLanguageChanged();

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // The overlay is inflated on every create but attached only when a case below matches; the
        // -1, -1 parameters are MATCH_PARENT both ways, so it covers the whole content area.
        View localView = this.inflater.inflate(R.layout.feature_locked, null);
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams( -1,  -1);
        // initViews runs before the overlay is added, so addContentView stacks the overlay above
        // whatever content initViews set instead of having a later setContentView replace it.
        initViews();

        // Overlay the screen depending on the account's feature codes
        switch (this.screenId)
        {
            case 101:
                if ((AccountSession.getInstance().getPermissions().contains("MT_TELETEXT")) && (AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I")))
                    addContentView(localView, localLayoutParams);
                break;
            // From here on each case locks the screen when the account's permission set lacks the
            // named code; an account without "MT_FX" opening screen 106, for example, sees the
            // overlay.
            case 102:
                if (!AccountSession.getInstance().getPermissions().contains("MT_STOCK_WATCH"))
                    addContentView(localView, localLayoutParams);
                break;
            case 103:
                if (!AccountSession.getInstance().getPermissions().contains("MT_NEWS_BUTTON"))
                    addContentView(localView, localLayoutParams);
                break;
            case 105:
                if (!AccountSession.getInstance().getPermissions().contains("MT_COMPANY_PROFILE"))
                    addContentView(localView, localLayoutParams);
                break;
            case 106:
                if (!AccountSession.getInstance().getPermissions().contains("MT_FX"))
                    addContentView(localView, localLayoutParams);
                break;
            case 110:
                if (!AccountSession.getInstance().getPermissions().contains("MT_TOP_RANK"))
                    addContentView(localView, localLayoutParams);
                break;
            case 112:
                if (!AccountSession.getInstance().getPermissions().contains("MT_SECTOR"))
                    addContentView(localView, localLayoutParams);
                break;
            case 113:
                if (!AccountSession.getInstance().getPermissions().contains("MT_AH_SHARES2"))
                    addContentView(localView, localLayoutParams);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // Key code 4 is KEYCODE_BACK: it opens the logout dialog instead of finishing the activity
        // and is consumed even if the dialog fails. Other keys return false without calling super.
        if (paramInt == 4)
        {
            try
            {
                new LogoutDialog(this).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent paramMotionEvent)
    {
        // Every trackball event is consumed.
        return true;
    }

    @Override
    public void onResume()
    {
        // Runs on every return to the screen: refreshView before loadData, both before
        // super.onResume.
        refreshView();
        loadData();
        super.onResume();
    }

    @Override
    public void onStart()
    {
        // Here a default locale with country "HK" also selects the traditional Chinese fallback.
        // Because applyLanguage stores the index back and calls onLanguageChanged, each start
        // rewrites the preference and fires the hook even when the language is unchanged.
        if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN) || "HK".equals(Locale.getDefault().getCountry()))
        {
            int currentIndex = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
            applyLanguage(currentIndex);
        }
        else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA))
        {
            int currentIndex = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 2);
            applyLanguage(currentIndex);
        }
        else
        {
            int currentIndex = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
            applyLanguage(currentIndex);
        }

        super.onStart();
    }
}
