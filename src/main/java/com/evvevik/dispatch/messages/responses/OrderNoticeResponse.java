/*
 * Parses an order notice into ten string fields from tag/value pairs that start at element 1 of
 * the inherited fields array. Each recognized tag copies its value unchanged. Unknown tags are
 * ignored, a later duplicate tag overwrites an earlier one, and fields whose tag never appears
 * stay null.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class OrderNoticeResponse extends TypedPipeMessage
{
	private String orderId = null;
	private String accountId = null;
	private String clientRef = null;
	private String brokerRef = null;
	private String status = null;
	private String reason = null;
	private String market = null;
	private String board = null;
	private String lot = null;
	private String extra = null;
	
	public OrderNoticeResponse(String message) 
	{
		super(message, (short) 3216);
		
		if (fields != null && fields.length > 1)
		{
			int length = fields.length;
			
			// With fields {x, "10", "A1", "23", "B2"} the loop visits pairs (1,2) and (3,4),
			// setting orderId to A1 and accountId to B2. A tag left alone at the end has no value
			// and is not read.
			for (int i = 1; i+1 < length; i+=2)
			{
				// A non-numeric tag skips that pair, as in the other responses.
				switch(tagAt(i))
				{
					// Every case copies fields[i+1] as a string, so unlike the numeric fields in
					// other responses no value here is converted or can fail to parse.
					case 10:
						try
						{
							this.orderId = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 23:
						try
						{
							this.accountId = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 155:
						try
						{
							this.clientRef = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 156:
						try
						{
							this.brokerRef = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 185:
						try
						{
							this.status = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 186:
						try
						{
							this.reason = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 604:
						try
						{
							this.market = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 606:
						try
						{
							this.board = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 607:
						try
						{
							this.lot = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
					case 996:
						try
						{
							this.extra = fields[i+1];
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						break;
				}
			}
		}
	}
}
