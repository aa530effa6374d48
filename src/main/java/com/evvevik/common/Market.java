package com.evvevik.common;

/**
 * Represents a market for internal usage.
 */
public enum Market 
{
	UNKNOWN(""),
	HK("HK"),
	SH("SH"),
	SZ("SZ"),
	US("US");
	
	private final String code;
	
	private Market(String code) 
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
