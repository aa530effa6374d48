/*
 * Static tables of default option values, kept as strings and keyed by string codes, plus a
 * storage directory path built once from the external storage root with a trailing slash.
 * ChartSettings copies both tables into its own lists when its single instance is created, so
 * edits to these maps after that first getInstance call do not reach the settings.
 */
package com.evvevik.imagechart.gui.config;

import android.os.Environment;

import java.util.HashMap;

public final class ChartConfig
{
	public final static HashMap<String, String[]> periodOptions = new HashMap<String, String[]>();
	static
	{
		periodOptions.put("1", new String[]{"20", "50", "100"});
		periodOptions.put("2", new String[]{"20", "50", "100"});
		periodOptions.put("3", new String[]{"20", "50", "100"});
		periodOptions.put("4", new String[]{"0.02", "0.20"});
		periodOptions.put("5", new String[]{"20", "2.00"});
	}
	
	public final static HashMap<String, String[]> indicatorOptions = new HashMap<String, String[]>();
	static
	{
		indicatorOptions.put("2", new String[]{"14"});
		indicatorOptions.put("3", new String[]{"5", "26", "9"});
		indicatorOptions.put("4", new String[]{"9"});
		indicatorOptions.put("5", new String[]{"12"});
		indicatorOptions.put("6", new String[]{"20", "5"});
		indicatorOptions.put("7", new String[]{"20", "5"});
		indicatorOptions.put("8", new String[]{"14"});
		// A null entry means the key has no values; ChartSettings turns it into an empty list
		// rather than leaving the key out.
		indicatorOptions.put("9", null);
		indicatorOptions.put("10", null);
		indicatorOptions.put("11", new String[]{"14"});
		indicatorOptions.put("1", null);
		indicatorOptions.put("12", null);
		indicatorOptions.put("13", null);
		indicatorOptions.put("14", null);
		indicatorOptions.put("15", new String[]{"7"});
	}
	
	public final static String storageDirectory = Environment.getExternalStorageDirectory().getPath() + "/Northwind_Chart/";
}
