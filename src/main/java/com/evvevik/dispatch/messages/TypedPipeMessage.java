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
}
