package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class CancelOrderRequest extends RequestMessage
{
	public CancelOrderRequest(String orderId)
	{
		super((short) 0x0D4D);
		
		this.serviceCode = "ORD";
		this.commands.add("cancel");

		fieldMap.put(6, orderId);
        
        fieldMap.put(510, SessionState.getInstance().getLocale());
        // Needs a gateway host of at least 20 characters, or substring throws before the message
        // is built.
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
        fieldMap.put(400, "I");		
        
		buildMessage();
	}
}
