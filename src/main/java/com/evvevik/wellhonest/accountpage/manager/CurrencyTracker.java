package com.evvevik.wellhonest.accountpage.manager;

import java.util.HashSet;

/**
 * Currencies the account page waits for, and how many of them have answered. The page seeds
 * the set on resume; an answer for a currency already in the set counts, and once the count
 * reaches the number of currencies the answer names, the page refreshes its tabs.
 */
public final class CurrencyTracker {
	private static final CurrencyTracker instance = new CurrencyTracker();

	private final HashSet<String> currencies = new HashSet<String>();
	private int count = 0;

	private CurrencyTracker() {
	}

	public static CurrencyTracker getInstance() {
		return instance;
	}

	public synchronized void addCurrency(String currency) {
		if (!this.currencies.add(currency)) {
			this.count++;
		}
	}

	public synchronized int getCount() {
		return this.count;
	}

	public synchronized void reset() {
		this.count = 0;
	}

	public synchronized void clear() {
		this.currencies.clear();
	}
}
