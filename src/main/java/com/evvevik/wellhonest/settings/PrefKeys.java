package com.evvevik.wellhonest.settings;

/**
 * Preference file and key names, assigned by WellHonestMT at start.
 */
public final class PrefKeys {

	public static String SETTINGS_NAME;

	public static String REMEMBER_ACCOUNT_FLAG;

	/**
	 * Market style: 2 HK, 3 Mainland.
	 */
	public static String STYLE_KEY;

	/**
	 * Language index: 0 en, 1 tc, 2 sc.
	 */
	public static String LANGUAGE_KEY;
}
