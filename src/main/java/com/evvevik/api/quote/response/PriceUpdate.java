package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Trading data of one instrument (type 53), sent when its feed starts: lot size and tick-table key.
 */
public final class PriceUpdate
{
	private final int stockCode;
	private final int lotSize;
	private final byte spreadType;

	public PriceUpdate(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.lotSize = in.readInt();
		this.spreadType = in.readByte();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public int getLotSize()
	{
		return this.lotSize;
	}

	public byte getSpreadType()
	{
		return this.spreadType;
	}
}
