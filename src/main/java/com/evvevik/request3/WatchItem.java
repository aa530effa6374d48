/*
 * One watchlist entry as the request classes read it: a name, a stock id, a sort order and three
 * rid-keyed TreeMaps whose values become the C, BP and BV fields. The maps start null and are
 * created on first put; putIntValue creates all three, so once any int value exists the float and
 * long maps exist too. compareTo orders items by order alone.
 */
package com.evvevik.request3;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public final class WatchItem implements Comparable
{
	public static int idCounter = -1;
	
	private int order = 0;
	private String name = "";
	private int stockId = -1; // by default this is negative
	
	/*
	 * Primary values of the watchlist item, keyed by rid; sent as C.
	 */
	private TreeMap<Integer, Integer> intValues = null;
	
	/*
	 * Values sent as BP and BV, keyed by the same rid.
	 */
	private TreeMap<Integer, Float> floatValues = null;
	private TreeMap<Integer, Long> longValues = null;
	
	public WatchItem()
	{
		
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setOrder(int order)
	{
		this.order = order;
	}
	
	public final void putFloatValue(int ricid, float value)
	{
		if (this.floatValues == null)
			this.floatValues = new TreeMap<Integer, Float>();
		
		this.floatValues.put(ricid, value);
	}
	
	public final void putIntValue(int ricid, int value)
	{
		if (this.intValues == null)
			this.intValues = new TreeMap<Integer, Integer>();
		
		if (this.floatValues == null)
			this.floatValues = new TreeMap<Integer, Float>();
		
		if (this.longValues == null)
			this.longValues = new TreeMap<Integer, Long>();
		
		this.intValues.put(ricid, value);
	}
	
	public final void putLongValue(int ricid, long value)
	{
		if (this.longValues == null)
			this.longValues = new TreeMap<Integer, Long>();
		
		this.longValues.put(ricid, value);
	}
	
	public final void setName(String name)
	{
		try
		{
			// UTF-8 is a charset every Java platform must support, so the fallback keeps the
			// string as passed; a null name throws from getBytes before anything is stored.
			this.name = new String(name.getBytes("UTF-8"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			this.name = name;
		}
		
	}

	public final int getStockId()
	{
		return stockId;
	}

	public final void setStockId(int stockId)
	{
		this.stockId = stockId;
	}
	
	public final TreeMap<Integer, Integer> getIntValues()
	{
		return this.intValues;
	}

	@Override
	public final int compareTo(Object another)
	{
		WatchItem other = (WatchItem) another;
		// Ascending by order; items with equal order compare as 0, and an argument that is not a
		// WatchItem fails the cast.
		return this.order > other.order ? 1 : (this.order < other.order ? -1 : 0);
	}

	public final TreeMap<Integer, Float> getFloatValues()
	{
		return this.floatValues;
	}

	public final TreeMap<Integer, Long> getLongValues()
	{
		return this.longValues;
	}
	
	public final int getIntValueCount()
	{
		return (this.intValues != null) ? this.intValues.size() : 0;
	}
}
