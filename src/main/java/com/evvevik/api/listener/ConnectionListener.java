package com.evvevik.api.listener;

/**
 * State of the streaming connections, told by LoginChecker.
 */
public interface ConnectionListener
{
	void onLogin();

	void onReconnect();

	void onSessionExpired();

	void onNetworkError();
}
