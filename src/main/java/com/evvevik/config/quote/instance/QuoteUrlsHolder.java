/*
 * Provides one shared QuoteUrlsHolder, created when the class loads and returned by every
 * getInstance call.
 */
package com.evvevik.config.quote.instance;

import com.evvevik.auth.holder.PolicyHolder;

public final class QuoteUrlsHolder extends PolicyHolder {
	private static QuoteUrlsHolder instance = new QuoteUrlsHolder();

	public final static QuoteUrlsHolder getInstance() {
		return instance;
	}
}
