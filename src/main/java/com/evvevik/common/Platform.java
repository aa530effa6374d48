package com.evvevik.common;

/**
 * Represents a user application platform for internal usage.
 */
public enum Platform
{
	UNKNOWN(""),
	ANDROID("ANDROID"),
	IPHONE("IPHONE"),
	WEBTRADE("WEBTRADE");
	
	private final String code;
	
	private Platform(String code) 
	{
		this.code = code;
	}
	
	/**
	 * Returns the fixed code given to this constant at construction.
	 */
	public final String getCode() 
	{
		return code;
	}
}
