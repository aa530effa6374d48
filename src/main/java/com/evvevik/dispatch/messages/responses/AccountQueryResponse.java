/*
 * Reads an account query reply from the inherited fields array, where from element 1 on each
 * numeric tag is followed by its value. Six tags map to account, limit and balance strings, kept
 * as received. Unknown tags are ignored, and a later duplicate overwrites an earlier one.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class AccountQueryResponse extends TypedPipeMessage
{
	private String account_id = null; 		//accountId
	private String limit_trading = null; 	//tradingLimit
	private String cash_balance = null;		//cashBalance
	private String bod_limit_trading = null;//bodTradingLimit
	private String bod_cash_balance = null;	//bodCashBalance
	private String house_limit_trading = null;//houseTradingLimit
	
	public AccountQueryResponse(String message) 
	{
		super(message, (short) 3203);
		
		if (fields != null && fields.length > 1)
		{
			int length = fields.length;
				
			// Pairs start at index 1, so with five fields the pairs are (1,2) and (3,4). A
			// non-numeric tag throws in Integer.valueOf, is logged, and the loop moves on to the
			// next pair.
			for (int i = 1; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 10:
							this.account_id = fields[i+1];
							break;
							
						case 155:
							this.limit_trading = fields[i+1];
							break;
							
						case 156:
							this.cash_balance = fields[i+1];
							break;
							
						case 185:
							this.bod_limit_trading = fields[i+1];
							break;
							
						case 186:
							this.bod_cash_balance = fields[i+1];
							break;
							
						case 468:
							this.house_limit_trading = fields[i+1];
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
	
	public final String getAccountId()
	{
		return this.account_id;
	}

	public final String getTradingLimit()
	{
		return this.limit_trading;
	}
	
	public final String getCashBalance()
	{
		return this.cash_balance;
	}
	
	@Override
	public final String toString()
	{
		// Every value is appended as stored, so an absent tag prints as null.
		StringBuilder sb = new StringBuilder();
		sb.append("[ACCOUNT_QUERY_RESPONSE] ");
		sb.append("ACCOUNT_ID=");
		sb.append(account_id);
		sb.append(" HOUSE_TRADING_LIMIT=");
		sb.append(house_limit_trading);
		sb.append(" TRADING_LIMIT=");
		sb.append(limit_trading);
		sb.append(" CASH_BALANCE=");
		sb.append(cash_balance);
		sb.append(" BOD_TRADING_LIMIT=");
		sb.append(bod_limit_trading);
		sb.append(" BOD_CASH_BALANCE=");
		sb.append(bod_cash_balance);
		
		return sb.toString(); 
	}
}
