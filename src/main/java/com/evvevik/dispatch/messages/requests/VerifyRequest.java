/*
 * Builds an ITS verify request with the password under tag 0 and username@productCode under tag
 * 13, so user u and product p give u@p.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;

public final class VerifyRequest extends RequestMessage
{
	public VerifyRequest(String username, String productCode, String password)
	{
	    super((short) 0x0C82);
	    
	    this.serviceCode = "ITS";
	    this.commands.add("verify");

		fieldMap.put(0, password);
		fieldMap.put(13,  username + "@" + productCode);
		
		buildMessage();
	}
}
