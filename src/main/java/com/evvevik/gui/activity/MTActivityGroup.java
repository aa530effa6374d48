/*
 * Base for activity groups that applies the stored UI language; it shares MTActivity's
 * attachBaseContext logic but sets the language in onStart without any language-changed hook.
 * Subclasses supply initViews, which runs in onCreate, and refreshView then loadData, which run on
 * every resume before super.onResume.
 */
package com.evvevik.gui.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.PreferenceStore;

public abstract class MTActivityGroup extends ActivityGroup
{
  private short screenId = (short)-1;
  private byte statusFlag = (byte)-1;

  public MTActivityGroup(short screenId)
  {
    this.screenId = screenId;
  }

  protected abstract void initViews();

  @Override
  protected void attachBaseContext(Context paramContext) {
    // On API 24 and later the stored index, with a fallback chosen from the system locale (1 for
    // traditional Chinese, 2 for simplified, else 0), is wrapped into the base context and made
    // the process default locale; 1 or 2 selects Chinese and any other index English.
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

  protected abstract void loadData();

  protected abstract void refreshView();

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // initViews runs right after super.onCreate, before onStart sets the language.
    initViews();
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
    refreshView();
    loadData();
    super.onResume();
  }

  @Override
  public void onStart()
  {
    // The fallback here is always 0, whatever the system locale. Index 3 maps to Japanese and "jp"
    // here, while attachBaseContext configures English for it.
    switch (PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0))
    {
    case 0:
      CommonUtils.setAppLocale(java.util.Locale.ENGLISH, this);
      ServerConfig.defaultLanguage = "en";
      break;
    case 1:
      CommonUtils.setAppLocale(java.util.Locale.TRADITIONAL_CHINESE, this);
      ServerConfig.defaultLanguage = "tc";
      break;
    case 2:
      CommonUtils.setAppLocale(java.util.Locale.SIMPLIFIED_CHINESE, this);
      ServerConfig.defaultLanguage = "sc";
      break;
    case 3:
      CommonUtils.setAppLocale(java.util.Locale.JAPANESE, this);
      ServerConfig.defaultLanguage = "jp";
      break;
    // Only an unknown index, for example 7, is rewritten to 0; known indices are read but not
    // stored again.
    default:
      CommonUtils.setAppLocale(java.util.Locale.ENGLISH, this);
      ServerConfig.defaultLanguage = "en";
      PreferenceStore.put(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
    }super.onStart();
  }
}
