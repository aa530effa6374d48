package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request of the given type about one instrument (quotes on/off 34/37, switch on/off 25/28, cancel 22, news 40, alerts 44, reports 46, charts 32).
 */
public class TimedRequest extends Message
{
	private final int id;

	public TimedRequest(byte clientId, byte targetServer, short reqType, int id)
	{
		super(clientId, targetServer, reqType);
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
