package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Queue detail of one instrument (type 55): broker queue or trade queue.
 */
public final class DetailQuoteResponse
{
	private final int stockCode;
	private final boolean brokerQueue;

	public DetailQuoteResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.brokerQueue = in.readBoolean();
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public boolean isBrokerQueue()
	{
		return this.brokerQueue;
	}
}
