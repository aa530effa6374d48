package com.evvevik.sso2.listener;

/**
 * Told by QuoteSessionManager when the quote service answers that the session is invalid.
 */
public interface QuoteServiceSessionStatusListener {
	public void onSessionInvalid();
}
