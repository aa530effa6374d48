package com.evvevik.sso2.listener;

/**
 * Told by HttpErrorListenerRegistry when a sign-on request ends in logout, timeout or retry.
 */
public interface HttpRequestErrorListener {
	public void onLogout();
	public void onTimeout();
	public void onRetry();
}
