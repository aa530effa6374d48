/*
 * Holds one shared portfolio state per process: the default portfolio id read from preferences,
 * plus the values parsed from a WatchItem. updateFrom rebuilds the value list and its counters
 * together and reports whether more portfolio data should be requested. contains and the getters
 * read what the last updateFrom or loadDefaultPortfolio left behind.
 */
package com.evvevik.gui.snapshot.quote.portfolio;

import android.content.Context;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.request3.WatchItem;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;
import java.util.TreeMap;

public final class PortfolioState {

	private static PortfolioState instance = null;
	
	private Context context = null;
	
	private int portfolioId = -1;
	
	private int position = 0;
	
	private int firstZeroIndex = -1;
	
	private int nonZeroCount = 0;
	
	private ArrayList<Integer> values = null;
	
	private PortfolioState(Context context) {
		this.context = context;
		this.portfolioId = -1;
		this.position = 0;
		this.firstZeroIndex = -1;
		this.nonZeroCount = 0;
	}
	
	/**
	 * The first caller's Context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static PortfolioState getInstance(Context context) {
		if (instance == null)
			instance = new PortfolioState(context);
		
		return instance;
	}
	
	/**
	 * The key is the session user id plus "|DEFAULT_PORTFOLIO", so each user has a separate
	 * default; the stored -1 default means none is set and returns false.
	 */
	public final boolean loadDefaultPortfolio() {
		Context context = this.context;

	    StringBuilder buffer = new StringBuilder();

		buffer.setLength(0);
		buffer.append(AccountSession.getInstance().getUserId());
		buffer.append("|");
		buffer.append("DEFAULT_PORTFOLIO");
		
		this.portfolioId = PreferenceStore.getInt(context, Prefs.activeLanguage, buffer.toString(), -1);
		
		return (this.portfolioId != -1);
	}
	
	/**
	 * Searches the stored values, not the map keys they came from.
	 */
	public final boolean contains(int instrumentId) {
		if (this.values == null || this.values.isEmpty())
			return false;
		
		return this.values.contains(Integer.valueOf(instrumentId));
	}
	
	/**
	 * Values are taken in ascending key order, as the TreeMap supplies them. For values 5, 0, 7, 0
	 * this gives nonZeroCount 2, firstZeroIndex 1, and true, since 2 is below 20. A null item
	 * clears state and returns false.
	 */
	public final boolean updateFrom(WatchItem watchItem) {
		int nonZeroCount = 0;
		boolean requestPortfolioData = false;
		
		this.firstZeroIndex = -1;
		this.nonZeroCount = 0;
		
		if (this.values == null)
			this.values = new ArrayList<Integer>();
		else
			this.values.clear();
		
		if (watchItem == null)
			return requestPortfolioData;
		
		final TreeMap<Integer, Integer> intValues = watchItem.getIntValues();

		if (intValues != null && !intValues.isEmpty() && intValues.size() > 0) {
			int i = 0;
			for (Object key : intValues.keySet()) {
				
				final int portfolioValue = (int) intValues.get(key);
				if (portfolioValue != 0)
					nonZeroCount++;
				else if (this.firstZeroIndex == -1)
					this.firstZeroIndex = i;
				
				this.values.add(Integer.valueOf(portfolioValue));
				i++;
			}
		} else {
			// A null map returns true at once. An empty map falls through with a count of 0, which
			// is also below 20 and returns true.
			if (intValues == null) {
				this.nonZeroCount = nonZeroCount;
				requestPortfolioData = true;
				return requestPortfolioData;
			}
		}
		
		this.nonZeroCount = nonZeroCount;;
		
		if (this.nonZeroCount < 20)
			requestPortfolioData = true;
		
		return requestPortfolioData;
	}

	public final int getPortfolioId() {
		return portfolioId;
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final int getFirstZeroIndex() {
		return firstZeroIndex;
	}
	
	public final int getNonZeroCount() {
		return nonZeroCount;
	}
	
	public final int getPosition() {
		return position;
	}
}
