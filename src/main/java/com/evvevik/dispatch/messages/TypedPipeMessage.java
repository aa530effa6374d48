package com.evvevik.dispatch.messages;

/**
 * Like PipeMessage, but the caller supplies the message type. Fields come from splitting on "|".
 */
public abstract class TypedPipeMessage
{
	protected String[] fields = null;
	protected short messageType = -1;

	public TypedPipeMessage(String message, short messageType)
	{
		this.fields = message.split("\\|");
		this.messageType = messageType;
	}

	/**
	 * The tag at fields[i], or -1 when it is not a number, which no response has a case for, so
	 * that pair is skipped.
	 */
	protected final int tagAt(int i)
	{
		try
		{
			return Integer.parseInt(fields[i]);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			return -1;
		}
	}
}
