package com.evvevik.gui.settings;

/**
 * Holds shared, mutable static settings: index constants, preference key strings and the active
 * language value.
 */
public final class Prefs {
	
	public static int INDEX_NONE = -1;
	
	public static int INDEX_ZERO = 0;
	
	public static int INDEX_ONE = 1;
	
	public static int INDEX_TWO = 2;
	
	public static int INDEX_THREE = 3;
	
	public static String REMEMBER_ACCOUNT_KEY = "IS_REMEMBER_ACCOUNT";
	
	public static String LANGUAGE_KEY = "LANG";
	
	public static String SNAPSHOT_LANGUAGE_KEY = "SNAPSHOT_REQUEST_LANGUAGE";
	
	public static String STREAMING_LANGUAGE_KEY = "STREAMING_REQUEST_LANGUAGE";
	
	public static String THEME_KEY = "THEME_STYLE";
	
	/**
	 * Starts null, since no initializer is given; SupportEmailDialog passes it to
	 * PreferenceStore.getInt.
	 */
	public static String activeLanguage;
	
}
