package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Starts the trade feed of one instrument (type 25, the same frame as sendSwitch(true)).
 */
public final class TradeRequest extends Message
{
	private final int id;

	public TradeRequest(byte clientId, byte targetServer, int id)
	{
		super(clientId, targetServer, (short) 25);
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
