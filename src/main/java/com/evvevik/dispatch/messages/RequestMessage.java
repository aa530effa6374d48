/*
 * Base class for outgoing requests. A subclass constructor sets serviceCode, commands and
 * fieldMap, then calls buildMessage once. buildMessage joins these into one pipe-delimited string,
 * which toBytes or toString then return.
 */
package com.evvevik.dispatch.messages;

import com.evvevik.dispatch.config.NetworkConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public abstract class RequestMessage
{
	protected short messageType = -1;
	protected String commandName = null;
	protected String serviceCode = "";

	protected ArrayList<String> commands = new ArrayList<String>();
	protected HashMap<Integer, String> fieldMap = new HashMap<Integer, String>();

	protected String encodedMessage = "";
	
	public RequestMessage(short messageType)
	{
		this.messageType = messageType;		
	}
	
	public final byte[] toBytes()
	{
		return encodedMessage.getBytes();
	}
	
	/**
	 * When the encoding name is unsupported, this prints the stack trace and falls back to the
	 * platform default charset.
	 */
	public final byte[] toBytes(String encoding)
	{
		byte[] buffer = null;
		
		try
		{
			buffer = encodedMessage.getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			buffer = encodedMessage.getBytes();
		}
		
		return buffer;		
	}
	
	/**
	 * This appends to encodedMessage instead of resetting it, so a second call would repeat the
	 * content. Example: serviceCode ITS, commands [position] and fieldMap {10=T} give
	 * ITS|position|10|T|. Tags follow HashMap iteration order, not insertion order.
	 */
	protected final void buildMessage()
	{
	    encodedMessage += serviceCode + "|";

	    if (commands != null)
	    {
    		int count = commands.size();
    		
    		if (count > 0)
    		{
        		for (int i = 0; i < count; i++)
        		{
        		    encodedMessage += commands.get(i) + "|";
        		}
    		}
	    }
		
		if (fieldMap != null && fieldMap.size() > 0)
		{
			Set<Integer> fields = fieldMap.keySet();
	
			for(int field : fields)
			{
			    encodedMessage += String.valueOf(field) + "|" + fieldMap.get(field) + "|";
			}		
		}
		
		if (NetworkConfig.protocolVersion == 1)
		{
		    encodedMessage += "\r\n";
		}
	}
	
    @Override
    public String toString()
    {
        return this.encodedMessage;
    }	
}
