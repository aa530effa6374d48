package com.evvevik.trading.model.response;

/**
 * One currency of a multi-currency account answer, with the number of currencies the whole
 * answer holds.
 */
public final class AccountResponse {

	private String currency = null;

	private int currencyCount = 0;

	public AccountResponse(String currency, int currencyCount) {
		this.currency = currency;
		this.currencyCount = currencyCount;
	}

	public final String getCurrency() {
		return currency;
	}

	public final int getCurrencyCount() {
		return currencyCount;
	}
}
