package com.evvevik.util.registry;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of a private preferences file.
 */
public final class PreferenceStore {

	private static SharedPreferences open(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String file, String key, int defaultValue) {
		return open(context, file).getInt(key, defaultValue);
	}

	public static String getString(Context context, String file, String key, String defaultValue) {
		return open(context, file).getString(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return open(context, file).getBoolean(key, false);
	}

	public static void put(Context context, String file, String key, int value) {
		open(context, file).edit().putInt(key, value).commit();
	}

	public static void put(Context context, String file, String key, String value) {
		open(context, file).edit().putString(key, value).commit();
	}

	public static void put(Context context, String file, String key, boolean value) {
		open(context, file).edit().putBoolean(key, value).commit();
	}
}
