package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Quote update (type 56): 33 for the main quote, 43 for a related one; snapshot (the last trade,
 * sent when a feed starts) or incremental (a new trade). Body: int id, short type, boolean
 * snapshot, UTF trade time, float trade price, long trade volume.
 */
public final class QuoteUpdateResponse
{
	private final int stockCode;
	private final short type;
	private final boolean snapshot;
	private final String time;
	private final float price;
	private final long volume;

	public QuoteUpdateResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.type = in.readShort();
		this.snapshot = in.readBoolean();
		this.time = in.readUTF();
		this.price = in.readFloat();
		this.volume = in.readLong();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public short getType()
	{
		return this.type;
	}

	public boolean isSnapshot()
	{
		return this.snapshot;
	}

	public String getTime()
	{
		return this.time;
	}

	public float getPrice()
	{
		return this.price;
	}

	public long getVolume()
	{
		return this.volume;
	}
}
