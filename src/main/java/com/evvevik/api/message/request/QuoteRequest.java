package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Starts the quote feed of one instrument (type 34, the same frame as requestQuotes(true)).
 */
public final class QuoteRequest extends Message
{
	private final int id;

	public QuoteRequest(byte clientId, byte targetServer, int id)
	{
		super(clientId, targetServer, (short) 34);
		this.id = id;
	}

	@Override
	public int getId()
	{
		return this.id;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(this.id);
	}
}
