package com.evvevik.wellhonest.util;

import android.content.Context;
import android.content.res.Configuration;

import com.evvevik.gui.settings.ServerConfig;

import java.util.Locale;

/**
 * Applies a language index (0 en, 1 tc, 2 sc) to the application resources and the web-page
 * language code.
 */
public final class LanguagePrefs {

	/**
	 * Any other index means English, as on the pages.
	 */
	public static void setLanguage(Context context, int languageIndex) {
		Locale locale;
		switch (languageIndex) {
		case 1:
			locale = Locale.TRADITIONAL_CHINESE;
			ServerConfig.defaultLanguage = "tc";
			break;
		case 2:
			locale = Locale.SIMPLIFIED_CHINESE;
			ServerConfig.defaultLanguage = "sc";
			break;
		default:
			locale = Locale.ENGLISH;
			ServerConfig.defaultLanguage = "en";
			break;
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}
}
