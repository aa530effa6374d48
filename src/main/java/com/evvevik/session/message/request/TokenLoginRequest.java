package com.evvevik.session.message.request;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.session.message.ServiceRequest;

/**
 * Sign-on again with the user token the service issued, posted to the login url.
 */
public final class TokenLoginRequest extends ServiceRequest {

	public TokenLoginRequest(int msgId, String username, String password, String token, String deviceId) throws LibraryNotLoadedException {
		super(getUrls().loginUrl);
		addParam("b", String.valueOf(msgId));
		addParam("u", username);
		addParam("p", password);
		addParam("t", token);
		addParam("d", deviceId);
	}
}
