package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Quote push (type 52): previous close, open, high and low of one instrument.
 */
public final class QuoteSnapshotResponse
{
	private final int stockCode;
	private final float previousClose;
	private final float open;
	private final float high;
	private final float low;

	public QuoteSnapshotResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.previousClose = in.readFloat();
		this.open = in.readFloat();
		this.high = in.readFloat();
		this.low = in.readFloat();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public float getPreviousClose()
	{
		return this.previousClose;
	}

	public float getOpen()
	{
		return this.open;
	}

	public float getHigh()
	{
		return this.high;
	}

	public float getLow()
	{
		return this.low;
	}
}
