/*
 * Provides one shared LoginUrlsHolder, created eagerly when the class loads, and returns that same
 * object from every getInstance call.
 */
package com.evvevik.config.login.instance;

import com.evvevik.auth.holder.PolicyHolder;

/**
 * To hold the login urls configuration
 * 
 *
 */
public final class LoginUrlsHolder extends PolicyHolder {
	private static LoginUrlsHolder instance = new LoginUrlsHolder();

	public final static LoginUrlsHolder getInstance() {
		return instance;
	}
}
