package com.evvevik.api.message.request;

/**
 * Starts the quote feed of one instrument (type 34, the same frame as requestQuotes(true)).
 */
public final class QuoteRequest extends TimedRequest
{
	public QuoteRequest(byte clientId, byte targetServer, int id)
	{
		super(clientId, targetServer, (short) 34, id);
	}
}
