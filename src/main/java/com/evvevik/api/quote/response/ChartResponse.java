package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bid/ask push (type 51) of one instrument.
 */
public final class ChartResponse
{
	private final int stockCode;
	private final float bid;
	private final float ask;

	public ChartResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.bid = in.readFloat();
		this.ask = in.readFloat();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public float getBid()
	{
		return this.bid;
	}

	public float getAsk()
	{
		return this.ask;
	}
}
