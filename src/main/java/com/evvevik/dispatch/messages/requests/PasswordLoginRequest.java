/*
 * Builds a password request from the session token, username and password. Tag 22 is 0 when the
 * session is already authenticated and 1 otherwise. Tag 0 is sent empty, as 0||.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class PasswordLoginRequest extends RequestMessage
{
	public PasswordLoginRequest(String username, String password)
	{
		super((short) 0x0BBD);

		this.serviceCode = "password";

		fieldMap.put(13, SessionState.getInstance().getToken());
		fieldMap.put(21, username);
		fieldMap.put(25, password);
        fieldMap.put(22, SessionState.getInstance().isAuthenticated() ? "0" : "1");
        fieldMap.put(157, "Internet");
        fieldMap.put(0, "");

		buildMessage();
	}
}
