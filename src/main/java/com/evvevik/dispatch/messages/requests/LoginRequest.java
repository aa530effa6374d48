/*
 * Builds login requests through four overloads, each adding fields to the one before. All send the
 * gateway host, the user id, the channel Internet and the locale. Later overloads add the password
 * under tag 99, then the token under tag 110, then the device name and the Android release. All
 * use message type 0x0BBA and the login service with no command list.
 */
package com.evvevik.dispatch.messages.requests;

import android.os.Build;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class LoginRequest extends RequestMessage
{
	/**
	 * The minimal form has no password, so the login carries only the host, user, channel and
	 * locale.
	 */
	public LoginRequest(String gatewayHost, String userId, String locale)
	{
		super((short) 0x0BBA);
		
		this.serviceCode = "login";
		
		fieldMap.put(13, gatewayHost);
		fieldMap.put(21, userId);
		fieldMap.put(157, "Internet");
		fieldMap.put(115, locale);
		
		buildMessage();		
		
		SessionState.getInstance().setLocale(userId);
	}	

	public LoginRequest(String gatewayHost, String userId, String locale, String password)
	{
		super((short) 0x0BBA);

		this.serviceCode = "login";

		fieldMap.put(13, gatewayHost);
		fieldMap.put(21, userId);
		fieldMap.put(157, "Internet");
		fieldMap.put(99, password);
		fieldMap.put(115, locale);
		
		buildMessage();

        SessionState.getInstance().setLocale(userId);		
	}

	/**
	 * Adds the token under tag 110 to the password form.
	 */
	public LoginRequest(String gatewayHost, String userId, String locale, 
	        String password, String token)
	{
		super((short) 0x0BBA);

		this.serviceCode = "login";

		fieldMap.put(13, gatewayHost);
		fieldMap.put(21, userId);
		fieldMap.put(157, "Internet");
		fieldMap.put(99, password);
		fieldMap.put(110, token);
		fieldMap.put(115, locale);
		
		buildMessage();

        SessionState.getInstance().setLocale(userId);		
	}

	public LoginRequest(String gatewayHost, String userId, String locale, 
	        String password, String token, String deviceName)
	{
		super((short) 0x0BBA);

		this.serviceCode = "login";

		fieldMap.put(13, gatewayHost);
		fieldMap.put(21, userId);
		fieldMap.put(157, "Internet");
		fieldMap.put(99, password);
		fieldMap.put(110, token);
		fieldMap.put(115, locale);
		fieldMap.put(89, deviceName);
        // Tag 122 reports the OS as the word ANDROID, a space, then Build.VERSION.RELEASE.
        fieldMap.put(122, "ANDROID " + Build.VERSION.RELEASE);
		
		buildMessage();
		
        SessionState.getInstance().setLocale(userId);		
	}	
}
