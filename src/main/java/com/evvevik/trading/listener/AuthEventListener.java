package com.evvevik.trading.listener;

/**
 * Outcome of a second-factor authentication attempt.
 */
public interface AuthEventListener {
	public void onAuthRetry();

	public void onAuthError();

	public void onAuthTimeout();

	public void onAuthCancelled();
}
