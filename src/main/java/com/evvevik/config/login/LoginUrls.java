/*
 * Holds the endpoint addresses of the sign-on and related services, a 30-second poll interval, and
 * connect and read timeouts. All are public final fields, set when an instance is built and read
 * directly, since there are no accessors. Each address is interned, so equal strings share one
 * pooled instance.
 */
package com.evvevik.config.login;

import com.evvevik.auth.policy.AccessPolicy;

/**
 * The login URLs
 * 
 *
 */
public final class LoginUrls extends AccessPolicy {
	
	/**
	 * Constructor
	 */
	public LoginUrls()
	{
		super((byte) 3);
	}
	
	/*
	 * Shield (SSO Services) urls
	 */
	public final String loginUrl = "https://shield.service.example/XMLServices/User/Login".intern();
	public final String validateUrl = "https://xml.service.example/Xml/Secure/Validate.ashx".intern();
	public final String logoutUrl = "https://shield.service.example/XMLServices/User/Logout".intern();
	public final String userTokenUrl = "https://shield.service.example/XMLServices/User/GetUserToken".intern();
	public final String newsSourceByUserUrl = "https://xml.service.example/Xml/NamingService/GetNewsSourceByUser.ashx".intern();
	public final String modulesByUserUrl = "https://shield.service.example/meg/tc/Module/GetModulesByUserByProductType".intern();
	public final String serverTimeUrl = "https://xml.service.example/Xml/StaticInfo/GetTime.ashx".intern();
	public final String b2cMtBrokerUrl = "https://shield.service.example/XmlServices/User/B2CMTBroker".intern();
	
	/**
	 * login
	 */
	public final int pollIntervalSeconds = 30;
	

	/**
	 * Timeouts are in milliseconds: 60000 ms is 60 seconds, twice the 30-second poll interval.
	 */
	public final int connectTimeoutMs = 60000;
	public final int readTimeoutMs = 60000;
	
}
