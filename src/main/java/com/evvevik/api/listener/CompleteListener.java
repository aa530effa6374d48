package com.evvevik.api.listener;

/**
 * Told by LoginChecker when the market server has signed the session on.
 */
public interface CompleteListener
{
	void onComplete();
}
