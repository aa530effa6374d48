/*
 * Parses an account-type message: element 1 is an "index/count" pair and later elements alternate
 * numeric tag and value. Tags 10 and 11 are copied as is, while tags 21 and 36, the customer and
 * display names, go through a Big5 round trip.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class AccountTypeResponse extends TypedPipeMessage
{
	private int position_i = -1;
	private int position_c = -1;
	private String customer_name = null;
	private String display_name = null;
	private String account_id = null; 
	private String account_type = null;
	
	public AccountTypeResponse(String message) 
	{
		super(message, (short) 3211);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
					
			try
			{
				// Each half of the pair has its own try, so a value without "/" still sets the
				// index but leaves the count at -1.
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
						case 10:
							this.account_id = fields[i+1];
							break;
							
						case 11:
							this.account_type = fields[i+1];
							break;
							
						case 21:
							// The string is encoded to Big5 bytes and decoded back, so characters
							// Big5 cannot encode come back replaced.
							this.customer_name = new String(fields[i+1].getBytes("BIG5"), "BIG5");
							break;
							
						case 36:
							this.display_name = new String(fields[i+1].getBytes("BIG5"), "BIG5");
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
	
	public final String getCustomerName()
	{
		return this.customer_name;
	}
	
	public final String getDisplayName()
	{
		return this.display_name;
	}
	
	public final String getAccountType()
	{
		return this.account_type;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[ACCOUNT_TYPE_RESOPONSE]: "); 
		sb.append(position_i); sb.append("/");
		sb.append(position_c);
		sb.append(" ACCOUNT ID: "); sb.append(account_id);
		sb.append(" CUSTOMER NAME: "); sb.append(customer_name);
		// Only an account type of exactly "0" prints as CASH; any other value, including null,
		// prints as MARGIN.
		sb.append(" ACCOUNT TYPE: "); sb.append("0".equals(account_type)?"CASH":"MARGIN");
		
		return sb.toString();
	}
}
