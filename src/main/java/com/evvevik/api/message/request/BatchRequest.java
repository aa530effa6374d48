package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A batch of ids asked in one frame: the reference-data batches (400000, 400001, 400002, 400200) or instrument codes (type 102; requestType is the language). The list requests of RequestQueue use the same body under type 100 (refresh) or 102.
 */
public final class BatchRequest extends Message
{
	private final ArrayList<Integer> ids;
	private final byte requestType;
	private final byte targetServer;

	public BatchRequest(byte clientId, ArrayList<Integer> ids, byte requestType, int targetServer)
	{
		super(clientId, (byte) 1, (short) 102);
		this.ids = new ArrayList<Integer>(ids);
		this.requestType = requestType;
		this.targetServer = (byte) targetServer;
	}

	/**
	 * A list request of RequestQueue: msgType 100 (refresh) or 102 (instruments).
	 */
	public BatchRequest(byte clientId, short msgType, ArrayList<Integer> ids, int requestType)
	{
		super(clientId, (byte) 1, msgType);
		this.ids = new ArrayList<Integer>(ids);
		this.requestType = (byte) requestType;
		this.targetServer = 1;
	}

	@Override
	public int getId()
	{
		return this.ids.hashCode();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeByte(this.requestType);
		out.writeByte(this.targetServer);
		out.writeShort(this.ids.size());
		for (Integer id : this.ids)
			out.writeInt(id.intValue());
	}
}
