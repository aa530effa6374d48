package com.evvevik.util.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.streamer.quote.portfolio.PortfolioManager;
import com.evvevik.network.session.SessionState;
import com.evvevik.wellhonest.settings.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preferences written under the keys WellHonestMT sets come back where the pages read them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	private Context context;

	@Before
	public void keysAsTheApplicationSetsThem() {
		context = RuntimeEnvironment.getApplication();
		String settingsName = PrefKeys.SETTINGS_NAME = "WELLHONEST_SETTING";
		String rememberAccountFlag = PrefKeys.REMEMBER_ACCOUNT_FLAG = "REMEMBER_ACCOUNT_FLAG";
		String styleKey = PrefKeys.STYLE_KEY = "STYLE";
		String languageKey = PrefKeys.LANGUAGE_KEY = "LANGUAGE";
		Prefs.REMEMBER_ACCOUNT_KEY = rememberAccountFlag;
		Prefs.LANGUAGE_KEY = languageKey;
		Prefs.activeLanguage = settingsName;
		Prefs.THEME_KEY = styleKey;
	}

	@Test
	public void settingsPageValuesReachThePages() {
		PreferenceStore.put(context, PrefKeys.SETTINGS_NAME, PrefKeys.LANGUAGE_KEY, 2);
		PreferenceStore.put(context, PrefKeys.SETTINGS_NAME, PrefKeys.STYLE_KEY, 3);
		PreferenceStore.put(context, Prefs.activeLanguage, "LOGIN_ID", "JOE");
		PreferenceStore.put(context, Prefs.activeLanguage, "SPECIFY_WATCHLIST_SHOW_DETAIL", true);

		assertEquals(2, PreferenceStore.getInt(context, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0));
		assertEquals(3, PreferenceStore.getInt(context, Prefs.activeLanguage, Prefs.THEME_KEY, 2));
		assertEquals("JOE", PreferenceStore.getString(context, PrefKeys.SETTINGS_NAME, "LOGIN_ID", ""));
		assertTrue(PreferenceStore.getBoolean(context, Prefs.activeLanguage, "SPECIFY_WATCHLIST_SHOW_DETAIL"));
		assertFalse(PreferenceStore.getBoolean(context, Prefs.activeLanguage, "FIRST_LOGIN"));
		assertEquals(1, PreferenceStore.getInt(context, Prefs.activeLanguage, Prefs.REMEMBER_ACCOUNT_KEY, 1));
	}

	@Test
	public void defaultPortfolioSavedInSettingsIsTheOneTheQuotePageLoads() {
		SessionState.getInstance().setToken("JOE");
		AccountSession.getInstance().setSessionId("S1");
		AccountSession.getInstance().updateSession();
		PreferenceStore.put(context, Prefs.activeLanguage,
				AccountSession.getInstance().getAccountId() + "|DEFAULT_PORTFOLIO", 57);

		PortfolioManager portfolios = PortfolioManager.getInstance(context);
		assertTrue(portfolios.loadDefaultPortfolio());
		assertEquals(57, portfolios.getPortfolioId());
	}
}
