/*
 * Keeps one shared instance holding the user's default portfolio number, read from preferences,
 * and a flat list of a watch item's integer values in key order. It also holds two counts taken
 * from that list: the number of non-zero entries and the position of the first zero. loadValues
 * must run before contains, getNonZeroCount and getFirstZeroIndex give item-specific answers;
 * until then they report false, 0 and -1.
 */
package com.evvevik.gui.streamer.fundamental.portfolio;

import android.content.Context;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.request3.WatchItem;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public final class PortfolioStore {

	/**
	 * Created by the first getInstance call; the Context from that call is kept, and later calls
	 * ignore their argument.
	 */
	private static PortfolioStore instance;

	private Context context = null;
	private ArrayList<Integer> values = null;

	private int nonZeroCount;
	private int index;
	private int firstZeroIndex;
	/**
	 * -1 means no default portfolio has been loaded or none is stored.
	 */
	private int defaultPortfolio;

	public static PortfolioStore getInstance(final Context context) {
		if (instance == null) {
			instance = new PortfolioStore(context);
		}
		return instance;
	}

	private PortfolioStore(final Context context) {
		this.context = context;
		this.defaultPortfolio = -1;
		this.index = 0;
		this.firstZeroIndex = -1;
		this.nonZeroCount = 0;
	}

	/**
	 * @return true if a default portfolio is found
	 */
	public final boolean loadDefaultPortfolio() {
		// The preference key is scoped per user by prefixing the session's user id, so each
		// account reads its own default.
		final String key = AccountSession.getSession().getUserId()
				+ "|DEFAULT_PORTFOLIO";
		this.defaultPortfolio = PreferenceStore.getInt(context,
				Prefs.activeLanguage, key, -1);
		return this.defaultPortfolio != -1;
	}

	public final boolean contains(final int value) {
		if (this.values != null && !this.values.isEmpty()) {
			return this.values.contains(value);
		} else {
			return false;
		}
	}

	/**
	 * @return true if fewer than 20 non-zero values were loaded or the item
	 *         has no values map; false if the item is null or holds 20 or more
	 *         non-zero values
	 */
	public final boolean loadValues(final WatchItem watchItem) {
		// Counts and the list are reset first, so a null item or a null map leaves the store empty
		// rather than holding the previous item's data.
		this.nonZeroCount = 0;
		this.firstZeroIndex = -1;
		if (this.values == null) {
			this.values = new ArrayList<Integer>();
		} else {
			this.values.clear();
		}
		boolean noHole = false;
		if (watchItem != null) {
			final TreeMap<Integer, Integer> map = watchItem.getIntValues();
			// Example: values 5, 0, 0, 7 in key order give list [5, 0, 0, 7], firstZeroIndex 1 and
			// nonZeroCount 2, and the method returns true because 2 is below 20.
			if (map != null && !map.isEmpty() && map.size() > 0) {
				final Iterator it = map.keySet().iterator();
				int index = 0;
				int nonZeroCount = 0;
				while (it.hasNext()) {
					final Object key = it.next();
					final int value = map.get(key);
					if (value != 0) {
						nonZeroCount++;
					} else {
						if (this.firstZeroIndex == -1) {
							this.firstZeroIndex = index;
						}
					}
					this.values.add(value);
					index++;
				}
				this.nonZeroCount = nonZeroCount;
			} else if (map == null) {
				// A null map returns true straight away, with the list empty, nonZeroCount 0 and
				// firstZeroIndex -1.
				return true;
			}
			// An empty map also reaches here with nonZeroCount 0, so it returns true.
			if (this.nonZeroCount < 20) {
				noHole = true;
			} else {
				noHole = false;
			}
		}
		return noHole;
	}

	public final int getDefaultPortfolio() {
		return this.defaultPortfolio;
	}

	public final void setIndex(final int newIndex) {
		this.index = newIndex;
	}

	public final int getFirstZeroIndex() {
		return this.firstZeroIndex;
	}

	public final int getNonZeroCount() {
		return this.nonZeroCount;
	}

	public final int getIndex() {
		return index;
	}

}
