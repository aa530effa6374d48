/*
 * Sets up process-wide static configuration when the Android application starts, before any
 * activity is created. It registers the Spongy Castle security provider, then fills shared static
 * fields in PrefKeys, Prefs, AppState, ColorConstants, ServerConfig and NetworkConfig that other
 * code reads later. It applies the saved or locale-based language, hands a page-id-to-activity
 * table to the Navigator singleton, and binds broker-specific config objects into their holders.
 * It also starts two timers, sets up two-factor methods and theme styles, and initializes the
 * registry last. Much of this is static state, so code that reads it must run after onCreate.
 */
package com.evvevik;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.evvevik.auth.error.LibraryImportException;
import com.evvevik.disclaimer.DisclaimerSettings;
import com.evvevik.core.SharedInstance;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.snapshot.fundamental.activity.SnapshotFundamentalPageActivity;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.gui.snapshot.marketinformation.activity.SnapshotMarketInformationPageActivity;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.streamer.ah.activity.StreamingAHPageActivity;
import com.evvevik.gui.streamer.fundamental.activity.StreamingFundamentalPageActivity;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.marketinformation.activity.StreamingMarketInformationPageActivity;
import com.evvevik.gui.streamer.news.activity.StreamingNewsPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;
import com.evvevik.gui.streamer.toprank.activity.StreamingTopRankPageActivity;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.gui.widget.TimerManager;
import com.evvevik.config.login.LoginUrls;
import com.evvevik.config.login.instance.LoginUrlsHolder;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.core.ThemeManager;
import com.evvevik.tfa.style.IconStyle;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.auth.StyleTarget;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.RegistryInitializer;
import com.evvevik.versioncheck.config.VersionCheckConfig;
import com.evvevik.versioncheck.config.holder.ConfigSingleton;
import com.evvevik.wellhonest.accountpage.activity.SnapshotAccountPage;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.activity.SettingActivity;
import com.evvevik.wellhonest.settings.AppState;
import com.evvevik.wellhonest.settings.PrefKeys;
import com.evvevik.wellhonest.settings.ColorConstants;
import com.evvevik.wellhonest.settings.ServerConfig;
import com.evvevik.wellhonest.gui.loading.activity.LoadingPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.activity.SnapshotTradePage;
import com.evvevik.wellhonest.util.LanguagePrefs;

import java.security.Security;
import java.util.HashMap;
import java.util.Locale;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class WellHonestMT extends Application {

  private HashMap<Short, Class> pageRoutes = null;

    @Override
    public void onCreate() {
      // Spongy Castle's provider registers under the name SC, so this check stops a second copy
      // being added if onCreate runs again in the same process. Position 1 makes it the first
      // provider consulted for algorithm lookups.
      if (Security.getProvider("SC") == null) {
          Security.insertProviderAt(new BouncyCastleProvider(), 1);
      }

        // Each chained assignment sets the shared PrefKeys field and a local copy in one step, so
        // the Prefs fields below get the same key strings.
        String settingsName = PrefKeys.SETTINGS_NAME = "WELLHONEST_SETTING";
        String rememberAccountFlag = PrefKeys.REMEMBER_ACCOUNT_FLAG = "REMEMBER_ACCOUNT_FLAG";

        String styleKey = PrefKeys.STYLE_KEY = "STYLE";
        String languageKey = PrefKeys.LANGUAGE_KEY = "LANGUAGE";

        // share the preference keys and indexes with the GUI library
        Prefs.INDEX_ZERO = 0;
        Prefs.INDEX_ONE = 1;
        Prefs.REMEMBER_ACCOUNT_KEY = rememberAccountFlag;
        Prefs.LANGUAGE_KEY = languageKey;
        Prefs.activeLanguage = settingsName;
        Prefs.THEME_KEY = styleKey;
        Prefs.INDEX_TWO = 2;
        Prefs.INDEX_THREE = 3;


        AppState.englishIndex = 0;
        AppState.traditionalChineseIndex = 1;
        AppState.simplifiedChineseIndex = 2;

        Context context = getApplicationContext();


        // The device locale only chooses the default handed to PreferenceStore.getInt; the stored
        // language index is used when one exists. Locale.equals needs language and country to
        // match exactly. For example, zh_HK is none of these constants, but its country is HK, so
        // the default is traditionalChineseIndex, 1. Locale.CHINESE is plain zh, so zh_CN fails
        // this test and falls to the simplified branch. Any other locale defaults to englishIndex,
        // 0.
        if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) ||
                Locale.getDefault().equals(Locale.CHINESE) ||
                Locale.getDefault().equals(Locale.TAIWAN) ||
                "HK".equals(Locale.getDefault().getCountry())) {

            LanguagePrefs.setLanguage(
                    context, PreferenceStore.getInt(context,
                            settingsName,
                            languageKey,
                            AppState.traditionalChineseIndex));
        }
        else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ||
                Locale.getDefault().equals(Locale.CHINA)) {

            LanguagePrefs.setLanguage(
                    context, PreferenceStore.getInt(context,
                            settingsName,
                            languageKey,
                            AppState.simplifiedChineseIndex));
        }
        else {
            LanguagePrefs.setLanguage(
                    context, PreferenceStore.getInt(context,
                            settingsName,
                            languageKey,
                            AppState.englishIndex));
        }

        AppState.greenColor = "#1E9600";
        AppState.redColor = "#FF0C00";
        AppState.greyColor = "#666666";

        ColorConstants.WHITE = "#FFFFFF";
        ColorConstants.CREAM = "#F6F0DE";
        // These copy the AppState strings as they are at this moment, so they must come after the
        // assignments above. A later change to AppState does not reach ColorConstants.
        ColorConstants.POSITIVE = AppState.greenColor;
        ColorConstants.NEGATIVE = AppState.redColor;
        ColorConstants.NEUTRAL = AppState.greyColor;
        ServerConfig.primaryHost = "/WEHHK";
        ServerConfig.backupHost = "/WEHCN";
        // The gateway starts on the primary host path; backupHost is only stored here.
        ServerConfig.gatewayUrl = ServerConfig.primaryHost;

        AppState.retryCount = 109;

        Navigator navigator = Navigator.getInstance();
        HashMap<Short, Class> tempPageRoutes = pageRoutes;

        // The table is built only when the pageRoutes field holds no map. The private field starts
        // as null, and the local tempPageRoutes is what gets passed to the Navigator.
        if (pageRoutes == null) {
            tempPageRoutes = new HashMap<Short, Class>();
            // Keys are short page ids. Loading, login and settings use 2, 3 and 10009, streaming
            // pages use 100 to 113, snapshot pages use 201 to 206, and the trade and account pages
            // use 302 and 303. Ids must be unique, because a repeated put replaces the earlier
            // class.
            tempPageRoutes.put((short) 2, LoadingPageActivity.class);
            tempPageRoutes.put((short) 3, LoginPageActivity.class);
            tempPageRoutes.put((short) 10009, SettingActivity.class);

            tempPageRoutes.put((short) 100, MainTabActivity.class);
            tempPageRoutes.put((short) 101, StreamingQuotePageActivity.class);
            tempPageRoutes.put((short) 102, StreamingWatchlistPageActivity.class);
            tempPageRoutes.put((short) 103, StreamingNewsPageActivity.class);
            tempPageRoutes.put((short) 104, StreamingMarketInformationPageActivity.class);
            tempPageRoutes.put((short) 105, StreamingFundamentalPageActivity.class);
            tempPageRoutes.put((short) 106, StreamingFXPageActivity.class);
            tempPageRoutes.put((short) 107, TradeInsideSettingsPageActivity.class);
            tempPageRoutes.put((short) 108, AboutEvveVikPageActivity.class);
            tempPageRoutes.put((short) 109, MorePageActivity.class);
            tempPageRoutes.put((short) 110, StreamingTopRankPageActivity.class);
            tempPageRoutes.put((short) 111, StreamingIndicesPageActivity.class);
            tempPageRoutes.put((short) 112, StreamingSectorPageActivity.class);
            tempPageRoutes.put((short) 113, StreamingAHPageActivity.class);

            tempPageRoutes.put((short) 201, SnapshotTabActivity.class);
            tempPageRoutes.put((short) 202, SnapshotQuotePageActivity.class);
            tempPageRoutes.put((short) 203, SnapshotWatchlistPageActivity.class);
            tempPageRoutes.put((short) 204, SnapshotMarketInformationPageActivity.class);
            tempPageRoutes.put((short) 205, SnapshotFundamentalPageActivity.class);
            tempPageRoutes.put((short) 206, SnapshotIndicesPageActivity.class);

            tempPageRoutes.put((short) 302, SnapshotTradePage.class);
            tempPageRoutes.put((short) 303, SnapshotAccountPage.class);

        }

        // The Navigator singleton receives the table directly, so page lookups elsewhere depend on
        // this call running during startup.
        navigator.setActivityMap(tempPageRoutes);

        NetworkConfig.tag = "M";
        NetworkConfig.protocolVersion = (byte) 1;
        NetworkConfig.fallbackKey = "REPLACE_WITH_24_BYTE_KEY".getBytes();
        NetworkConfig.tag = "M";
        NetworkConfig.fallbackHost = "trade-gateway.example";
        NetworkConfig.fallbackPort = 20401;

        // Each holder binds in its own try block. A LibraryImportException from one holder only
        // prints a stack trace, and the remaining holders still bind. Every bind gets a new config
        // object, this package name and the broker_id integer resource.
        try {
            ConfigSingleton.getInstance().bind(
                    new VersionCheckConfig(),
                    getPackageName(),
                    getResources().getInteger(R.integer.broker_id));
        }
        catch (LibraryImportException e) {
            e.printStackTrace();
        }


        try {
            // The DisclaimerSettings bound here supply the disclaimer URLs and timeouts through
            // SharedInstance.
            SharedInstance.getInstance().bind(new DisclaimerSettings(),
                    getPackageName(),
                    getResources().getInteger(R.integer.broker_id));
        }
        catch (LibraryImportException e) {
            e.printStackTrace();
        }

        try {
            LoginUrlsHolder.getInstance().bind(new LoginUrls(),
                    getPackageName(),
                    getResources().getInteger(R.integer.broker_id));
        }
        catch (LibraryImportException e) {
            e.printStackTrace();
        }

        try {
            QuoteUrlsHolder.getInstance().bind(new QuoteUrls(),
                    getPackageName(),
                    getResources().getInteger(R.integer.broker_id));
        }
        catch (LibraryImportException e) {
            e.printStackTrace();
        }

        NetworkConfig.tag = "M";

        // Timer 100 runs for 3600000 ms, which is one hour. Timer 101 runs for 180000 ms, which is
        // three minutes.
        TimerManager.getInstance().initTimer((byte) 100, 3600000L);
        TimerManager.getInstance().initTimer((byte) 101, 180000L);

        // The timeout is reset before any method is registered. EMAIL and PUSH_VERIFY are added
        // first, and only then is EMAIL marked completed and shown. This order means the marks
        // apply to a method that is already registered.
        TfaSettings.getInstance().resetTimeout();

        TfaSettings.getInstance().addMethod(AuthMethod.EMAIL);
        TfaSettings.getInstance().addMethod(AuthMethod.PUSH_VERIFY);

        TfaSettings.getInstance().markCompleted(AuthMethod.EMAIL);
        TfaSettings.getInstance().markShown(AuthMethod.EMAIL);

        // The login banner uses the login_page_logo drawable.
        ThemeManager.getInstance().putStyle(StyleTarget.BROKER_BANNER,
            new IconStyle().setDrawableRes(R.drawable.login_page_logo));

        // The general background keeps the default colour.
        ThemeManager.getInstance().putStyle(StyleTarget.GENERAL_BACKGROUND,
                new IconStyle().useDefaultColor());

        // General buttons use the login_button_selector drawable with opaque white, #FFFFFFFF in
        // ARGB.
        ThemeManager.getInstance().putStyle(StyleTarget.GENERAL_BUTTON,
            new IconStyle().setDrawableRes(R.drawable.login_button_selector).setColorValue(Color.parseColor("#FFFFFFFF")));

        ThemeManager.getInstance().putStyle(StyleTarget.GENERAL_EDITTEXT,
                new IconStyle().setDrawableRes(R.drawable.background_input_field_chart));

        // The registry is initialized after all the static fields and holders above are set, with
        // the application context rather than an activity context.
        RegistryInitializer.getInstance().init(getApplicationContext());

      // The framework's onCreate runs only after all the configuration above has finished.
      super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The only reaction to low memory is a toast that shows the low_memory_message string.
        // Nothing is freed here.
        CommonUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.low_memory_message));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
