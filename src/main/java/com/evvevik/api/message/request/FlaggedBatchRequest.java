package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Starts (flag 1), stops (1 | 2) the feeds of a list of instruments; flag 4 marks an event request (type 101, market server).
 */
public final class FlaggedBatchRequest extends Message
{
	private final ArrayList<Integer> ids;
	private final byte flags;

	public FlaggedBatchRequest(byte clientId, ArrayList<Integer> ids, byte flags)
	{
		super(clientId, (byte) 1, (short) 101);
		this.ids = new ArrayList<Integer>(ids);
		this.flags = flags;
	}

	@Override
	public int getId()
	{
		return this.ids.hashCode();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeByte(this.flags);
		out.writeShort(this.ids.size());
		for (Integer id : this.ids)
			out.writeInt(id.intValue());
	}
}
