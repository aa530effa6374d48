package com.evvevik.api.message.request;

import com.evvevik.api.message.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The sign-on of a connection: client id, user and session token (type 1). Sent on the connection the server byte names.
 */
public final class TextRequest extends Message
{
	private final int id;
	private final String uid;
	private final String content;

	public TextRequest(byte targetServer, int id, String uid, String content)
	{
		super((byte) 0, targetServer, (short) 1);
		this.id = id;
		this.uid = uid;
		this.content = content;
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
		out.writeUTF(this.uid);
		out.writeUTF(this.content);
	}
}
