/*
 * Holds the forex feed request address, which ends in an open currency query parameter.
 */
package com.evvevik.gui.streamer.fx.config;

public final class ForexUrls {

	public static String FOREX_URL = "https://xml.feedvendor.example/Xml/DataFeed/GetForex.ashx?company=sample&currency=";

}
