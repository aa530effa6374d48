package com.evvevik.wellhonest.settings;

/**
 * Static connection settings shared across the app: the timeout and protocol version kept as
 * strings, host and endpoint addresses, and device and auth identifiers that start empty or null.
 */
public final class ServerConfig {

    public static String timeoutSeconds = "10";
	
	public static String protocolVersion = "2";
	
	public static String appVersion = "";
	public static String userAgent = "";

	public static String primaryHost;
	public static String backupHost;
	public static String xmlBaseUrl = "https://xml.quotes.example";
	public static String mobileApiUrl = "https://xml.quotes.example/mobile/1_0";
	public static String gatewayUrl;

	public static String deviceId = "";
	public static String authToken;
}
