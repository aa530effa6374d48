/*
 * Parses an SSM error reply from tag/value pairs starting at element 1: tag 9 is a reference name,
 * tag 25 the message and tag 39 the code. getMappedCode turns the reference into a short code
 * through MessageNames.nameToCode.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.codes.MessageNames;
import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class SsmErrorResponse extends TypedPipeMessage 
{
	private String message = null;
	private int code = 0;
	private String reference = null;
	
	public SsmErrorResponse(String message) {
		super(message, (short) 3302);
		
		if (fields != null && fields.length > 1)
		{
			int length = fields.length;
				
			for (int i = 1; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 9:
							this.reference = fields[i+1];
							break;
							
						case 25:
							this.message = fields[i+1];
							break;
							
						case 39:
							this.code = Integer.valueOf(fields[i+1]);
							break;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public final String getErrorMessage()
	{
		return this.message;
	}
	
	public final int getErrorCode()
	{
		return this.code;
	}
	
	public final short getMappedCode()
	{
		// -1 is returned when the reference is null, has no entry, or the lookup throws.
		// shortValue narrows any larger number to a short.
		short code = -1;
		
		try
		{
			code = MessageNames.nameToCode.get(reference).shortValue();
		}
		catch (Exception e) 
		{
		}
		
		return code;
	}
	
	@Override
	public final String toString()
	{
		return "[SSM_ERROR_RESPONSE]: ERROR_CODE=" + this.code + " ERROR_MSG=" + this.message; 
	}
}
