package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Quote update (type 56): 33 for the main quote, 43 for a related one; snapshot or incremental.
 */
public final class QuoteUpdateResponse
{
	private final int stockCode;
	private final short type;
	private final boolean snapshot;

	public QuoteUpdateResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.type = in.readShort();
		this.snapshot = in.readBoolean();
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
}
