/*
 * Splits a received pipe-delimited message into its fields so that subclasses can read them by
 * index.
 */
package com.evvevik.dispatch.messages;

public abstract class PipeMessage 
{
	protected String[] fields = null;
	protected short messageType = -1;
	
	private final String delimiter = "\\|";
	
	public PipeMessage(String message)
	{
		this.fields = message.split(delimiter);
		this.messageType = 3210;
	}
}
