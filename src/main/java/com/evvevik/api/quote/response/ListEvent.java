package com.evvevik.api.quote.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The server changed a list (type 54): 1 positions, 2 orders.
 */
public final class ListEvent
{
	private final byte listType;

	public ListEvent(DataInputStream in) throws IOException
	{
		this.listType = in.readByte();
	}

	public byte getListType()
	{
		return this.listType;
	}
}
