package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Names of instruments (type 58): short count, then int code and UTF name for each.
 */
public final class StockNameResponse
{
	private final HashMap<Integer, String> names = new HashMap<Integer, String>();

	public StockNameResponse(DataInputStream in) throws IOException
	{
		int n = in.readShort();
		for (int i = 0; i < n; i++)
		{
			int code = in.readInt();
			this.names.put(Integer.valueOf(code), in.readUTF());
		}
	}

	/**
	 * Returns the name of the code, or null when the answer does not hold it.
	 */
	public String getStockName(int code)
	{
		return this.names.get(Integer.valueOf(code));
	}
}
