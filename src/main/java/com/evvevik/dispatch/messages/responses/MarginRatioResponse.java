/*
 * Parses one margin-ratio entry. Element 1 of the inherited fields is an "index/count" pair, and
 * from element 2 on, tag 0 gives the stock code and tag 609 the ratio as a float.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class MarginRatioResponse extends TypedPipeMessage
{
	private int position_i = -1;
	private int position_c = -1;
	private String stockCode = null;
	/**
	 * -1 remains when the ratio tag was absent or not a valid float.
	 */
	private float marginRatio = -1;
	
	public MarginRatioResponse(String message) 
	{
		super(message, (short) 3212);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
					
			try
			{
				// Count and index parse independently, so "2/5" yields index 2 and count 5, and a
				// malformed half leaves only that value at -1.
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
							this.stockCode = fields[i+1];
							break;
							
						case 609:
							this.marginRatio = Float.valueOf(fields[i+1]);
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
		
	public final String getStockCode()
	{
		return this.stockCode;
	}
	
	public final float getMarginRatio()
	{
		return this.marginRatio;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[MARGIN_RATIO_RESOPONSE]: "); 
		sb.append(position_i);sb.append("/");sb.append(position_c);
		// The code is parsed as an integer and zero-padded to five digits, so "5" prints as 00005.
		sb.append(" STOCK CODE: "); sb.append(String.format("%05d", stockCode != null ? Integer.valueOf(stockCode) : null));
		sb.append(" MARGIN RATIO: "); sb.append(marginRatio);
		
		return sb.toString();
	}
}
