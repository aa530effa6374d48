/*
 * Fetches a time value on a separate thread and checks whether its month and day fall inside any
 * configured date window, reporting the result to one registered listener. start stores the
 * context and, when TfaSettings holds dates, runs a TimeFetchTask with this object as its
 * callback; with no dates it reports success at once. onTime falls back to the device clock for a
 * null or empty body, then parseTime turns milliseconds into an MMdd number and walks each
 * configured date forward day by day. A match calls onDateMatch, a walk with no match ends in
 * onSuccess, and any exception ends in onError.
 */
package com.evvevik.tfa.core;

import android.content.Context;

import com.evvevik.gui.settings.Prefs;
import com.evvevik.tfa.listener.TimeCallback;
import com.evvevik.tfa.net.TimeFetchTask;
import com.evvevik.util.registry.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ServerTimeSync implements TimeCallback {
	
	private static final ServerTimeSync instance = new ServerTimeSync();
	
	private Listener listener = null;
	private Context context = null;

	public static ServerTimeSync getInstance() {
		return ServerTimeSync.instance;
	}
	
	private void parseTime(String body) {
		try {
			Calendar timed = Calendar.getInstance();
			timed.setTimeInMillis(Long.valueOf(body));

			SimpleDateFormat format = new SimpleDateFormat("MMdd");
			// The month and day become one integer, so a time on March 5 formats as "0305" and
			// parses to 305.
			int serverMonthDay = Integer.valueOf(format.format(timed.getTime()));
			
			// The default of -1 never equals an MMdd value, which is always positive, so with
			// nothing stored the early stop below never triggers.
			int enabledIgnore = PreferenceStore.getInt(context, Prefs.activeLanguage, "CHANGE_PWD_NOT_SHOW_SHARED_PREFERENCE_NAME", -1);
			// Check each configured date (MMdd)
			for(int key : TfaSettings.getInstance().getDates()) {
				// A key of 1225 gives month 12 and day 25; Calendar months count from zero, hence
				// the minus one.
				int monthOfYear = key / 100;
				int dayOfMonth = key % 100;
				timed.set(Calendar.MONTH, monthOfYear - 1);
				timed.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				// Check the date and the following days of its range for a match
				boolean flagPresentLocale = false;
				// The calendar keeps the fetched year, and adding days rolls over months and
				// years, so 1230 with a range of 7 checks 1230, 1231, then 101 through 105.
				for(int i = 0; i < TfaSettings.getInstance().getDayRange(); i++) {
					int dateAfter = Integer.valueOf(format.format(timed.getTime()));
					if(enabledIgnore == dateAfter) flagPresentLocale = true;
					// The break comes before the match test, so the stored date itself and every
					// later day in this range are skipped.
					if(enabledIgnore > 0 && flagPresentLocale) break;
					if(serverMonthDay == dateAfter) {
						if(listener != null)
							listener.onDateMatch(serverMonthDay);
						return;
					}
					// Increment to next day
					timed.add(Calendar.DAY_OF_YEAR, 1);
				}
			}
			listener.onSuccess();
		} catch (Exception ex) {
			ex.printStackTrace();
			if(listener != null)
				listener.onError();
		}
	}
	
	public final void start(Context context) {
		this.context = context;
		
		if(TfaSettings.getInstance().getDates().size() > 0) {
			TimeFetchTask fetcher = new TimeFetchTask(
					"http://xml.tradeinfo.example/Xml/StaticInfo/GetTime.ashx",
					this);
			new Thread(fetcher).start();
		} else {
			listener.onSuccess();
		}
	}

	public final void setListener(Listener value) {
		this.listener = value;
	}

	public interface Listener {
		void onSuccess();
		void onError();
		void onDateMatch(int monthDay);
	}

	@Override
	public final void onTime(String body) {
		if(body != null && body.length() > 0) {
			parseTime(body);
		} else {
			// An empty reply is treated as the current device time rather than as an error.
			parseTime(String.valueOf(System.currentTimeMillis()));
		}
	}
}
