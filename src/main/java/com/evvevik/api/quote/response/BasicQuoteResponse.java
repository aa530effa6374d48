package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Price push (type 50): last price (-1 none), volume (-1 none), turnover and previous close of one instrument.
 */
public final class BasicQuoteResponse
{
	private final int stockCode;
	private final float price;
	private final long volume;
	private final double turnover;
	private final float previousClose;

	/**
	 * An empty answer: no instrument, no price, no volume.
	 */
	public BasicQuoteResponse()
	{
		this.stockCode = 0;
		this.price = -1;
		this.volume = -1;
		this.turnover = 0;
		this.previousClose = -1;
	}

	public BasicQuoteResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.price = in.readFloat();
		this.volume = in.readLong();
		this.turnover = in.readDouble();
		this.previousClose = in.readFloat();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public float getPrice()
	{
		return this.price;
	}

	public long getVolume()
	{
		return this.volume;
	}

	public double getTurnover()
	{
		return this.turnover;
	}

	public float getPreviousClose()
	{
		return this.previousClose;
	}
}
