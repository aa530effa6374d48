package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Turns one optional field set (toggleType) of an instrument on or off (type 30, market server).
 */
public final class ToggleRequest extends Message
{
	private final boolean active;
	private final int id;
	private final byte toggleType;

	public ToggleRequest(byte clientId, boolean active, int id, byte toggleType)
	{
		super(clientId, (byte) 1, (short) 30);
		this.active = active;
		this.id = id;
		this.toggleType = toggleType;
	}

	@Override
	public int getId()
	{
		return this.id;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeByte(this.toggleType);
		out.writeBoolean(this.active);
		out.writeInt(this.id);
	}
}
