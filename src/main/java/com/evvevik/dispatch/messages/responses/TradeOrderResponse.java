/*
 * Parses a trade order record from tag/value pairs starting at element 2 of the inherited fields,
 * as a real-time record or not depending on the constructor flag. The flag picks the constant
 * passed to the superclass and decides whether tag 25 fills detail or description. Numeric tags
 * are parsed with empty strings treated as 0, tag 5 is translated through StatusNames.statusNames,
 * and tag 20 also sets the manual flag.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.codes.StatusNames;
import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class TradeOrderResponse extends TypedPipeMessage
{
	private String refCode = null;
	
	private String accountId = null;
	private String tradeRef = null;
	private String name = null;
	private long quantity = -1;
	private String exchange = null;
	private String currency= null;
	private String orderNo = null;
	private String source = null;
	/**
	 * description and detail start as empty strings, so the one not chosen for tag 25 reads as ""
	 * rather than null.
	 */
	private String description = "";
	private String note = null;
	/**
	 * For totalAmount, quantity and fee, -1 means the tag never appeared, while an empty value
	 * gives 0.
	 */
	private long totalAmount = -1;
	private int count = 0;
	private float unitPrice = -1;
	private long fee = -1;
	private String orderTime = null;
	private String endpoint = null;
	private String routing = null;
	/**
	 * category stays null until a numeric tag 40 arrives.
	 */
	private Integer category = null;
	private boolean realtime = false;
	private String detail = "";
	private boolean manual = false;
	private String branch = null;
	private String region = null;
	private String channel = null;
	private String tag = null;

	public TradeOrderResponse(String message, boolean realTime) 
	{
		super(message, realTime ? (short) 3303 : (short) 3209);
		
		this.realtime = realTime;
		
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
							this.accountId = fields[i+1];
							break;
							
						case 3:
							this.tradeRef = fields[i+1];
							break;
	
						case 4:
							// An empty value gives 0; a non-numeric one throws, is logged, and
							// keeps the earlier value.
							this.quantity = fields[i+1]!=null && !"".equals(fields[i+1])?Long.valueOf(fields[i+1]):0;
							break;
							
						case 5:
							try
							{
								// The value is parsed as an integer and looked up; if parsing or
								// the lookup throws, the raw text is stored instead, so "7x" is
								// kept as "7x".
								this.exchange = StatusNames.statusNames.get(Integer.valueOf(fields[i+1]));
							}
							catch(Exception e)
							{
								this.exchange = fields[i+1];
							}
							break;
							
						case 6:
							this.currency = fields[i+1];
							break;
							
						case 10:
							this.orderNo = fields[i+1];
							break;
							
						case 11:
							this.branch = fields[i+1];
							break;
							
						case 13:
							this.refCode = fields[i+1];
							break;
							
						case 20:
							try
							{
								this.source = fields[i+1];
								// manual is true only for exactly "MANU" and is reset by each
								// later tag 20, so the last source decides.
								if ("MANU".equals(this.source))
									this.manual = true;
								else
									this.manual = false;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							break;
							
						case 25:
							// realtime was set before this loop, so the constructor flag already
							// decides where tag 25 goes.
							if (this.realtime)
								this.detail = fields[i+1];
							else
								this.description = fields[i+1];
							break;
							
						case 33:
							this.note = fields[i+1];
							break;
							
						case 34:
							this.totalAmount = fields[i+1]!=null && !"".equals(fields[i+1])?Long.valueOf(fields[i+1]):0;
							break;
							
						case 39:
							// A non-numeric count throws here, is logged, and leaves count at its
							// previous value, 0 by default.
							this.count = Integer.valueOf(fields[i+1]);
							break;
							
						case 40:
							this.category = Integer.valueOf(fields[i+1]);
							break;
							
						case 41:
							this.name = fields[i+1];
							break;
							
						case 70:
							// unitPrice stays -1 unless tag 70 parses as a float.
							this.unitPrice = Float.valueOf(fields[i+1]);
							break;
							
						case 122:
							this.fee = fields[i+1]!=null && !"".equals(fields[i+1])?Long.valueOf(fields[i+1]):0;
							break;
							
						case 400:
							this.orderTime = fields[i+1];
							break;
							
						case 487:
							this.tag = fields[i+1];
							break;
							
						case 495:
							this.region = fields[i+1];
							break;
							
						case 501:
							this.endpoint = fields[i+1];
							break;
							
						case 502:
							this.routing = fields[i+1];
							break;
							
						case 1304:
							this.channel = fields[i+1];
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
	
	public final String getName()
	{
		return name;
	}
	
	public final Integer getCategory()
	{
		return category;
	}
	
	public final String getAccountId()
	{
		return accountId;
	}
	
	public final String getTradeRef()
	{
		return tradeRef;
	}
	
	public final long getQuantity()
	{
		return quantity;
	}
	
	public final String getExchange()
	{
		return exchange;
	}
	
	public final String getCurrency()
	{
		return currency;
	}
	
	public final String getSource()
	{
		return source;
	}
	
	public final String getDescription()
	{
		return description;
	}
	
	public final String getNote()
	{
		return note;
	}
	
	public final long getTotalAmount()
	{
		return totalAmount;
	}
	
	public final int getCount()
	{
		return count;
	}
	
	public final long getFee()
	{
		return fee;
	}
	
	public final String getOrderTime()
	{
		return orderTime;
	}
	
	public final String getEndpoint()
	{
		return endpoint;
	}
	public final boolean isRealtime()
	{
		return realtime;
	}
	
	public final String getDetail()
	{
		return detail;
	}
	
	public final boolean isManual()
	{
		return manual;
	}
	
	public final String getBranch()
	{
		return branch;
	}
}
