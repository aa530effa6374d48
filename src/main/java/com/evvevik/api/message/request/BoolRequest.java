package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the trades of one instrument, isNew for only those after the last sent (type 31, market server).
 */
public final class BoolRequest extends Message
{
	private final boolean isNew;
	private final int id;

	public BoolRequest(byte clientId, boolean isNew, int id)
	{
		super(clientId, (byte) 1, (short) 31);
		this.isNew = isNew;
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
		out.writeBoolean(this.isNew);
		out.writeInt(this.id);
	}
}
