/*
 * Holds the static base URL that ChartImageTask puts at the start of every chart image request.
 */
package com.evvevik.imagechart.config;

public final class ChartConfig 
{
	public	static String 	url = "http://charts.provider.example/servlets/ImageChart";
}
