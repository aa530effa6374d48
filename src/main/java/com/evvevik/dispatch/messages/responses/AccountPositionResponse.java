/*
 * Builds an account-position record from the inherited fields array. Element 1 is an "index/count"
 * pair, and from element 2 on the elements alternate tag and value. Tags 0, 4 and 10 fill symbol,
 * quantity and remark, and other tags are ignored.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class AccountPositionResponse extends TypedPipeMessage
{
	private int position_i = -1;
	private int position_c = -1;
	private String remark;
	private String symbol = null;
	private long quantity = -1;
	
	public AccountPositionResponse(String message) 
	{
		super(message, (short) 3204);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
					
			try
			{
				// Separate try blocks let each half fail alone: "3/10" gives index 3 and count 10,
				// while "3" leaves the count at -1.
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
			
			// A trailing tag with no value is dropped by i+1 < length. A non-numeric tag or
			// quantity is logged and only that pair is skipped.
			for (int i = 2; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 0:
							this.symbol = fields[i+1];
							break;
							
						case 4:
							this.quantity = Long.valueOf(fields[i+1]);
							break;
	
						case 10:
							this.remark = fields[i+1];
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
	
	public final int getPositionIndex()
	{
		return this.position_i;
	}
	
	public final int getPositionCount()
	{
		return this.position_c;
	}
		
	public final String getSymbol()
	{
		return this.symbol;
	}
	
	public final long getQuantity()
	{
		return this.quantity;
	}
	
	@Override
	public final String toString()
	{
		return "[ACCOUNT_POSITION_RESOPONSE]: " + position_i + "/" + position_c + " SYMBOL=" + symbol + " QUANTITY=" + quantity;
	}
}
