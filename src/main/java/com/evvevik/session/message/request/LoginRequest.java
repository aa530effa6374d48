package com.evvevik.session.message.request;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.session.message.ServiceRequest;

/**
 * Sign-on with user name and password, posted to the login url.
 */
public final class LoginRequest extends ServiceRequest {

	public LoginRequest(int msgId, String username, String password) throws LibraryNotLoadedException {
		super(getUrls().loginUrl);
		addParam("b", String.valueOf(msgId));
		addParam("u", username);
		addParam("p", password);
	}
}
