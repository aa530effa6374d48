package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Queue detail of one instrument (type 55): broker queue or trade queue.
 * Broker queue: short n, n x UTF bid-side broker; short n, n x UTF ask-side broker.
 * Trade queue: short n, n x (UTF time, float price, long volume), latest first.
 */
public final class DetailQuoteResponse
{
	private final int stockCode;
	private final boolean brokerQueue;
	private String[] bidBrokers = new String[0];
	private String[] askBrokers = new String[0];
	private String[] tradeTimes = new String[0];
	private float[] tradePrices = new float[0];
	private long[] tradeVolumes = new long[0];

	public DetailQuoteResponse(DataInputStream in) throws IOException
	{
		this.stockCode = in.readInt();
		this.brokerQueue = in.readBoolean();
		if (this.brokerQueue)
		{
			this.bidBrokers = new String[in.readShort()];
			for (int i = 0; i < this.bidBrokers.length; i++)
				this.bidBrokers[i] = in.readUTF();
			this.askBrokers = new String[in.readShort()];
			for (int i = 0; i < this.askBrokers.length; i++)
				this.askBrokers[i] = in.readUTF();
		}
		else
		{
			int n = in.readShort();
			this.tradeTimes = new String[n];
			this.tradePrices = new float[n];
			this.tradeVolumes = new long[n];
			for (int i = 0; i < n; i++)
			{
				this.tradeTimes[i] = in.readUTF();
				this.tradePrices[i] = in.readFloat();
				this.tradeVolumes[i] = in.readLong();
			}
		}
	}

	public int getStockCode()
	{
		return this.stockCode;
	}

	public boolean isBrokerQueue()
	{
		return this.brokerQueue;
	}

	public String[] getBidBrokers()
	{
		return this.bidBrokers;
	}

	public String[] getAskBrokers()
	{
		return this.askBrokers;
	}

	public String[] getTradeTimes()
	{
		return this.tradeTimes;
	}

	public float[] getTradePrices()
	{
		return this.tradePrices;
	}

	public long[] getTradeVolumes()
	{
		return this.tradeVolumes;
	}
}
