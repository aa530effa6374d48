package com.evvevik.api.message.request;

/**
 * Starts the trade feed of one instrument (type 25, the same frame as sendSwitch(true)).
 */
public final class TradeRequest extends TimedRequest
{
	public TradeRequest(byte clientId, byte targetServer, int id)
	{
		super(clientId, targetServer, (short) 25, id);
	}
}
