/*
 * Builds an ORD change request for an existing order id. It adds the locale, the first 20
 * characters of the gateway host and NetworkConfig.tag.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class ChangeOrderRequest extends RequestMessage
{
    // price and quantity are only sent when positive
    
    public ChangeOrderRequest(String orderId, float price, long quantity)
	{
		super((short) 0x0D4C);
		
		this.serviceCode = "ORD";
		this.commands.add("change");

		fieldMap.put(6, orderId);

		// For example, price 0 with quantity 500 sends tag 4 alone, so the message names only the
		// quantity for that order.
		if (price > 0)
		{
		    fieldMap.put(3, String.valueOf(price));
		}
		
		if (quantity > 0)
	    {
		    fieldMap.put(4, String.valueOf(quantity));
	    }	
		
		fieldMap.put(510, SessionState.getInstance().getLocale());
		fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
		fieldMap.put(400, NetworkConfig.tag);
         
		buildMessage();
	}
}
