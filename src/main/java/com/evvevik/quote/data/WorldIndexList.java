/*
 * Holds world index entries, each with identity fields, open, high, low and close prices, change,
 * change percent and volume. It renders the list as text: a heading line, then one line per entry.
 */
package com.evvevik.quote.data;

import java.util.ArrayList;

public final class WorldIndexList {
	private ArrayList<WorldIndexEntry> indices = new ArrayList<WorldIndexEntry>();
	private String title = null;
	
	public final String toString(){
		String r = "World Index List" + "\n";
		for (WorldIndexEntry e: indices){
			r += e.toString() + "\n";
		}
		return r;
	}
	
	public final class WorldIndexEntry {
		private String symbol;
		private String name;
		private String exchange;
		private String market;
		private String currency;
		private float close;
		private float change;
		private float changePercent;
		private float open;
		private float high;
		private float low;
		private long volume;
		
		/**
		 * Fields are joined with "|", then a tab, then labelled prices back to back, e.g. "[ABC]
		 * Name|EX|MK|USD\tO:1.0H:2.0L:0.5C:1.5Chg:0.5(50.0)V:100".
		 */
		public final String toString(){
			return "[" + symbol + "] " + name + "|" + exchange + "|" + market + "|" + currency + "\tO:" + open + "H:" + high + "L:" + low + "C:" + close + "Chg:" + change + "(" + changePercent + ")V:" + volume;
		}
	}
}
