/*
 * Parses a verification reply from tag/value pairs starting at element 1. Tag 0 is the session id,
 * tag 22 the account type, and tag 13 an "account@host" value split into two fields.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class ItsVerifyResponse extends TypedPipeMessage 
{
	private String session_id = null;
	private String account_id = null;
	private String host = null;
	private String account_type = null;	

	/** ITS verify response message */
	public ItsVerifyResponse(String message) {
		super(message, (short) 3202);
		
		if (fields != null && fields.length > 1)
		{
			int length = fields.length;
				
			for (int i = 1; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 0:
							this.session_id = fields[i+1];
							break;
							
						case 22:
							this.account_type = fields[i+1];
							break;
	
						case 13:
							// For "A1@h1" the account is A1 and the host h1. With no "@" the
							// account is still set, the second split throws, and host stays null.
							this.account_id = fields[i+1].split("@")[0];
							this.host = fields[i+1].split("@")[1];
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
	
	public final String getSessionId()
	{
		return session_id;
	}
	
	public final String getAccountId()
	{
		return account_id;
	}
	
	public final String getHost()
	{
		return host;
	}
	
	public final String getAccountType()
	{
		return account_type;
	}
	
	@Override
	public final String toString()
	{
		// An account type of "0" prints as AE, any other value as TRADE, and a missing one as
		// null.
		return "[ITS_VERIFY_RESPONSE]: SESSION_ID=" + this.session_id + " ACCOUNT_ID=" + this.account_id + 
				" ACCOUNT_TYPE=" + (this.account_type == null ? "null" : (this.account_type.equals("0")?"AE":"TRADE")) + " HOST=" + this.host; 
	}
}
