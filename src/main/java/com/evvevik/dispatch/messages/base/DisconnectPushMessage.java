/*
 * Reads a disconnect push into a session id, an account id and a host, taken from tag/value pairs
 * that follow the first field.
 */
package com.evvevik.dispatch.messages.base;

import com.evvevik.dispatch.messages.PipeMessage;

public final class DisconnectPushMessage extends PipeMessage
{
	private String sessionId = null;
	private String accountId = null;
	private String host = null;

	public DisconnectPushMessage(String message)
	{
		super(message);

		if (fields != null)
		{
			int count = fields.length;

			if (count > 1)
			{
				// The tag is at i and its value at i+1. For example, X|0|abc|13|u@h gives
				// sessionId abc, accountId u and host h.
				for (int i = 1; i < count; i = i + 2)
				{
					try
					{
						switch (Integer.valueOf(fields[i]))
						{
						case 0:
							sessionId = fields[i + 1];
							break;

						case 13:
							accountId = fields[i + 1].split("@")[0];
							host = fields[i + 1].split("@")[1];
							break;
						}
					}
					catch (Exception e)
					{
						// A non-numeric tag or a missing value skips only that pair. A value
						// without @ leaves accountId set but host null.
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final String getSessionId()
	{
		return this.sessionId;
	}

	public final String getAccountId()
	{
		return this.accountId;
	}
	
	@Override
	public final String toString()
    {
	    return "[ITS_DISCONNECT_PUSH]: SESSION_ID=" + sessionId + " ACCOUNT_ID=" + accountId + " ACCOUNT_TYPE=" + " HOST=" + host;
    }	
}
