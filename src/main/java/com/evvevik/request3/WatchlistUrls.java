/*
 * Endpoint strings for watchlist get and update calls, a plain and a secure form of each; the
 * fields are mutable statics, and WatchlistTask reads them when it is constructed.
 */
package com.evvevik.request3;

public final class WatchlistUrls
{
	public static String clientCode = "YOUR_CLIENT_CODE";
	
	public static String getWatchlistUrl = "http://api.northwind.example:8080/svc/tc/Watchlist/GetWatchlist";
	public static String getWatchlistUrlSecure = "https://secure.northwind.example/svc/tc/Watchlist/GetWatchlist";
	public static String updateWatchlistUrl = "http://api.northwind.example:8080/svc/tc/Watchlist/UpdateWatchlist";
	public static String updateWatchlistUrlSecure = "https://secure.northwind.example/svc/tc/Watchlist/UpdateWatchlist";
	
}
