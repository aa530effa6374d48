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

	// The trade (index futures) server signed the session on.
	default void onServerNotified()
	{
	}
}
