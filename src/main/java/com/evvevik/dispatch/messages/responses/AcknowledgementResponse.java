/*
 * Parses an acknowledgement by reading tag/value pairs from element 2 of the inherited fields on,
 * keeping tag 0 as the reference and tag 3 as the status. Other tags are ignored, and a
 * non-numeric tag is logged and skipped.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class AcknowledgementResponse extends TypedPipeMessage
{
	private String reference = null;
	private String status = null;
	
	public AcknowledgementResponse(String message) 
	{
		super(message, (short) 3214);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
				
			for (int i = 2; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 0:
							this.reference = fields[i+1];
							break;
							
						case 3:
							this.status	= fields[i+1];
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
	
}
