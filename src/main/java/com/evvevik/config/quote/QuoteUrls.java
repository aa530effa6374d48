/*
 * Holds the quote and naming data-feed endpoint addresses and the connect and read timeouts as
 * public final fields. They are set when an instance is built and read directly, since there are
 * no accessors. The constructor passes the byte 3 up to AccessPolicy, the same value LoginUrls
 * passes. Each string is interned, so equal values across instances and config classes share one
 * pooled String.
 */
package com.evvevik.config.quote;

import com.evvevik.auth.policy.AccessPolicy;

public final class QuoteUrls extends AccessPolicy {

	/**
	 * Constructor
	 */
	public QuoteUrls()
	{
		super((byte) 3);		
	}	

	/**
	 * quote urls
	 */
	public final String defaultUrl = "".intern();
	public final String liteQuoteUrl = "https://xml.service.example/Xml/Secure/GetLiteQuote.ashx".intern();
	/**
	 * liteQuoteSecureUrl holds the same address as liteQuoteUrl, so both fields lead to one
	 * endpoint.
	 */
	public final String liteQuoteSecureUrl = "https://xml.service.example/Xml/Secure/GetLiteQuote.ashx".intern();
	public final String worldIndexUrl = "https://xml.service.example/Xml/Secure/GetWorldIndex.ashx".intern();
	public final String forexUrl = "https://xml.service.example/Xml/DataFeed/GetForex.ashx".intern();
	public final String metalUrl = "https://xml.service.example/Xml/DataFeed/GetMetal.ashx".intern();
	public final String stockNameSearchUrl = "https://xml.service.example/Xml/NamingService/GetStockNameSearch.ashx".intern();
	public final String sectorNameUrl = "https://xml.service.example/Xml/NamingService/GetSectorName.ashx".intern();
	public final String stockNameUrl = "https://xml.service.example/Xml/Secure/GetStockName.ashx".intern();
	public final String topRankSectorUrl = "https://xml.service.example/Xml/NamingService/GetTopRankSector.ashx".intern();
	public final String dqbUrl = "https://xml.service.example/Xml/Secure/GetDQB.ashx".intern();
	public final String placeholderUrl1 = "".intern();
	public final String placeholderUrl2 = "".intern();
	public final String spreadUrl = "http://xml.service.example/Xml/DataFeed/GetSpread.ashx".intern();
	public final String localIndexNameUrl = "http://xml.service.example/Xml/NamingService/GetLocalIndexName.ashx".intern();
	public final String placeholderUrl3 = "".intern();
	public final int placeholderInt1 = 0;
	public final String placeholderUrl4 = "".intern();
	public final int placeholderInt2 = 0;
	public final String placeholderUrl5 = "".intern();
	public final int placeholderInt3 = 0;
	public final String placeholderUrl6 = "".intern();
	public final int placeholderInt4 = 0;
	public final String placeholderUrl7 = "".intern();
	public final int placeholderInt5 = 0;
	public final String placeholderUrl8 = "".intern();
	public final int placeholderInt6 = 0;
	public final String placeholderUrl9 = "".intern();
	public final int placeholderInt7 = 0;
	
	
	public final String placeholderUrl10 = "".intern();
	public final String placeholderUrl11 = "".intern();	
	
	/**
	 * Both timeouts are in milliseconds: 60000 ms is 60 seconds, the same values LoginUrls uses.
	 */
	public final int connectTimeoutMs = 60000;
	public final int readTimeoutMs = 60000;
	
}
