/*
 * Abstract activity that, on API 24 and later, rebuilds its base context with a locale taken from
 * a stored language index before any resources load, and clears a shared language-change marker on
 * resume. attachBaseContext reads the index through PreferenceStore and maps 1 to Traditional
 * Chinese, 2 to Simplified Chinese and anything else to English. It also sets that locale as the
 * JVM default and passes a configuration context to the superclass. onResume removes the
 * LANGUAGE_UPDATE entry from ValueStore, the entry SettingActivity sets just before restarting
 * itself.
 */
package com.evvevik.wellhonest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;

import java.util.Locale;

public abstract class BeforeLoginBaseActivity extends Activity {
	
	// Applies the saved language (defaulting to the system's Chinese variant) before resources are loaded
	@Override
	protected void attachBaseContext(Context newBase) {
		if(Build.VERSION.SDK_INT >= 24) {
			short nLanguage;
			// The system locale only picks the fallback index, used when nothing is stored:
			// Traditional Chinese or Taiwan gives 1, Simplified Chinese or China gives 2, and any
			// other locale gives 0. For example, a device set to Locale.CHINA with no saved choice
			// reads 2 and ends up on SIMPLIFIED_CHINESE.
			if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN)) {
				nLanguage = (short) PreferenceStore.getInt(newBase, com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.LANGUAGE_KEY, 1);
			} else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA)) {
				nLanguage = (short) PreferenceStore.getInt(newBase, com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.LANGUAGE_KEY, 2);
			} else {
				nLanguage = (short) PreferenceStore.getInt(newBase, com.evvevik.gui.settings.Prefs.activeLanguage, com.evvevik.gui.settings.Prefs.LANGUAGE_KEY, 0);
			}
			Context context = newBase;
			Configuration configuration = new Configuration();
			if (1 == nLanguage) {
				Locale.setDefault(Locale.TRADITIONAL_CHINESE);
				configuration.locale = Locale.TRADITIONAL_CHINESE;
			} else if (2 == nLanguage) {
				Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			} else {
				Locale.setDefault(Locale.ENGLISH);
				configuration.locale = Locale.ENGLISH;
			}

			if (Build.VERSION.SDK_INT >= 17) {
				context = newBase.createConfigurationContext(configuration);
			} else {
				context.getResources().updateConfiguration(configuration, null);
			}

			super.attachBaseContext(context);
		} else {
			super.attachBaseContext(newBase);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (ValueStore.getInstance().get("LANGUAGE_UPDATE") != null) {
			ValueStore.getInstance().remove("LANGUAGE_UPDATE");
		}
	}
}
