/*
 * Parses an error reply whose tag/value pairs start at element 1 of the inherited fields, keeping
 * tag 9 as detail, tag 25 as the message text and tag 39 as the numeric code.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class ErrorResponse extends TypedPipeMessage 
{
	private String message = null;
	private int code = 0;
	private String detail = null;
	
	public ErrorResponse(String message) {
		super(message, (short) 3506);
		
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
							detail = fields[i+1];
							break;
							
						case 25:
							// The constructor parameter is also named message, so this. is needed
							// to reach the field.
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
	
	public final String getMessage()
	{
		return message;
	}
	
	public final int getCode()
	{
		return code;
	}

	@Override
	public final String toString()
	{
		return "[ERROR_RESPONSE]: ERROR_CODE=" + code + " ERROR_MSG=" + message; 
	}
}
