/*
 * Parses one position-snapshot entry, taking an "index/count" pair from element 1 of the inherited
 * fields and the symbol from tag 0 among the tag/value pairs after it.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class PositionSnapshotResponse extends TypedPipeMessage
{
	private int position_i = -1;
	private int position_c = -1;
	private String symbol = null;
	
	public PositionSnapshotResponse(String message) 
	{
		super(message, (short) 3215);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
					
			try
			{
				// For "4/12" the count is 12 and the index 4; each half fails alone and keeps -1.
				position_c = Integer.valueOf(fields[1].split("/")[1]);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			try
			{
				position_i = Integer.valueOf(fields[1].split("/")[0]);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			for (int i = 2; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 0:
							this.symbol = fields[i+1];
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
	
	public final int getPositionCount()
	{
		return this.position_c;
	}
		
	public final String getSymbol()
	{
		return this.symbol;
	}
}
