/*
 * Parses one order-status entry. Element 1 of the inherited fields is an "index/count" pair, and
 * from element 2 on, tag/value pairs fill price, symbol, quantity, references, order type and
 * time. The values are only stored in private fields.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class OrderStatusResponse extends TypedPipeMessage
{
	private int position_c = -1;
	private int position_i = -1;
	
	/**
	 * Price and quantity keep -1 when their tag is absent or fails to parse as a number.
	 */
	private float price = -1;
	private String symbol = null;
	private long quantity = -1;
	
	private String local_ref = null;
	private String server_ref = null;
	private String order_type = null;
	private String order_time = null;
	private String endpoint = null;
	private boolean buy = false;
	private String null_field = null;

	public OrderStatusResponse(String message) 
	{
		super(message, (short) 3208);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
					
			try
			{
				// Each half of "index/count" has its own try, so a missing "/" leaves the count at
				// -1 but still sets the index.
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
							
						case 3:
							this.price = Float.valueOf(fields[i+1]);
							break;
	
						case 4:
							this.quantity = Long.valueOf(fields[i+1]);
							break;
							
						case 5:
							this.local_ref = fields[i+1];
							break;
	
						case 7:
							this.order_time = fields[i+1];
							break;
							
						case 8:
							this.server_ref = fields[i+1];
							break;
							
						case 10:
							this.order_type = fields[i+1];
							break;
							
						case 11:
							// Buy is true only for the exact value "0"; anything else, or a
							// missing tag, leaves it false.
							this.buy = "0".equals(fields[i+1]);
							break;
							
						case 13:
							this.null_field = fields[i+1];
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
