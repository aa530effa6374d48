package com.evvevik.quote.data;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Price-to-spread rows for one spread type. Lookups assume rows were added in ascending price
 * order, since they bound the search by the first and last row and scan from the front.
 */
public final class SpreadTable {
	private byte spreadType = -1;
	private ArrayList<Entry> entries = new ArrayList<Entry>();
	
	public final byte getSpreadType() {
		return spreadType;
	}
	
	/**
	 * Looks up the spread for a price, rounded to three decimals.
	 * @param price the price to look up
	 * @param greaterThan whether to look at the entries at or above the price
	 * @return the spread, or -1 if the price is outside the table
	 */
	public final float getSpread(float price, boolean greaterThan){
		float spread = -1;
		
		// Rounds through a Locale.US string so the decimal separator is always '.', which
		// parseFloat needs; 10.0004 becomes 10.0.
		price = Float.parseFloat(String.format(Locale.US, "%.3f", price));
		
		if(entries != null) {
			int length = entries.size();
			
			if(length > 0)
			{
				if (greaterThan) {				
					if(price < entries.get(0).price){
						// price is not found
						return -1;
					}
					else if (price == entries.get(0).price){
						// price exists, return spread in the next entry, or in this entry if it is the only one
						return entries.get(Math.min(1, length - 1)).spread;
					}
					else{
						// price does not exist, return spread of the first entry at or above the price
						for(int i=0; i<length; i++){
							// Inclusive here, so a price equal to an inner row returns that row's
							// spread.
							if(price <= entries.get(i).price){
								return entries.get(i).spread;
							}		
						}
					}
				} else {					
					if(price > entries.get(length-1).price){
						// price is not found
						return -1;
					}
					else if (price == entries.get(length-1).price){
						// price exists, return spread in this entry
						return entries.get(length-1).spread;
					}
					else{
						// price does not exist, return spread of the first entry above the price
						for(int i=0; i<length; i++){
							// Strict here, so a price equal to an inner row takes the following
							// row's spread.
							if(price < entries.get(i).price){
								return entries.get(i).spread;
							}	
						}
					}
				}
			}				
		}
		
		return spread;
	}
	
	public final void setSpreadType(byte spreadType){
		this.spreadType = spreadType;
	}
	
	public final void addEntry(float price, float spread){
		Entry e = new Entry();
		e.price = price;
		e.spread = spread;
		entries.add(e);
	}
	
	public final String toString(){
		String r = "Spread table for spread type " + spreadType + "\n";
		for (Entry e: entries){
			r += e.price + " ---> " + e.spread + "\n";
		}
		return r;
	}
	
	private final class Entry {
		private float price;
		private float spread;
	}
}
