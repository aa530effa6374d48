/*
 * Holds stock entries as code and name pairs and renders them as text: a heading line, then one
 * "[code] name" line per entry.
 */
package com.evvevik.quote.data;

import java.util.ArrayList;

public final class StockList {
	private ArrayList<StockEntry> stocks = new ArrayList<StockEntry>();
	
	public final String toString(){
		String r = "Stock List" + "\n";
		for(StockEntry s: stocks){
			r += s.toString() + "\n";
		}
		return r;
	}
			
	public final class StockEntry {
		private String code;
		private String name;
		
		public final String toString(){
			return "[" + code + "] " + name;
		}
	}
	
}
