/*
 * Builds an ORD calculate request with the padded product code, price, quantity, side, session
 * token, NetworkConfig.tag and locale, using the same tags as the add-order request.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class CalculateOrderRequest extends RequestMessage
{
	public CalculateOrderRequest(boolean isBuyOrder, int code, float price, long quantity)
	{
		super((short) 0x0D4B);
		
		this.serviceCode = "ORD";
		this.commands.add("calculate");

		// Zero-pads to five digits, so code 7 becomes 00007.
		String productCode = String.format("%05d", code);
		fieldMap.put(0, productCode);
		fieldMap.put(3, String.valueOf(price));
		fieldMap.put(4, String.valueOf(quantity));
        fieldMap.put(10, SessionState.getInstance().getToken());
		fieldMap.put(11, (isBuyOrder) ? "0" : "1");
        fieldMap.put(400, NetworkConfig.tag);
		fieldMap.put(510, SessionState.getInstance().getLocale());
		
		buildMessage();
	}
}
