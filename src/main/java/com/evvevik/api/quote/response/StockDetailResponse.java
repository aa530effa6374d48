package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Detail of one instrument (type 57).
 */
public final class StockDetailResponse
{
	private final int stockCode;
	private final byte type;

	public StockDetailResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.type = in.readByte();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public byte getType()
	{
		return this.type;
	}
}
