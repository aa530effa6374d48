package com.evvevik.api.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request to the streaming servers. On the wire each is one frame: int length of the rest,
 * short type, byte client id, then the body the subclass writes (see stubs/README.md).
 */
public abstract class Message
{
	protected final byte clientId;
	protected final byte serverType;
	protected final short type;

	protected Message(byte clientId, byte serverType, short type)
	{
		this.clientId = clientId;
		this.serverType = serverType;
		this.type = type;
	}

	/** 1 for the market server, 2 for the trade server. */
	public final byte getServerType()
	{
		return this.serverType;
	}

	public final short getType()
	{
		return this.type;
	}

	public final byte getClientId()
	{
		return this.clientId;
	}

	/** The instrument or list the request is about, for telling pending requests apart. */
	public abstract int getId();

	protected abstract void writeBody(DataOutputStream out) throws IOException;

	public final byte[] encode()
	{
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.writeShort(this.type);
			out.writeByte(this.clientId);
			writeBody(out);
			out.flush();

			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			DataOutputStream f = new DataOutputStream(frame);
			f.writeInt(body.size());
			f.write(body.toByteArray());
			f.flush();
			return frame.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
