/*
 * Builds ORD add requests that place an order. Each constructor fills fieldMap with the session
 * token, the product code, the side, the quantity and a type value under tag 40, plus a price or
 * stop price where the overload takes one. It then adds the locale, the shortened gateway host and
 * NetworkConfig.tag before calling buildMessage. Every overload uses message type 0x0D4A and reads
 * SessionState, so the session must already hold a token, a locale and a gateway host.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class AddOrderRequest extends RequestMessage
{
	/**
	 * This form has no price: tag 40 carries the fixed value 512, and tags 3 and 41 are left out.
	 */
	public AddOrderRequest(boolean isBuyOrder, int code, long quantity)
    {
            super((short) 0x0D4A);
            
            this.serviceCode = "ORD";
            this.commands.add("add");

            fieldMap.put(10, SessionState.getInstance().getToken());
            fieldMap.put(191,  SessionState.getInstance().getGatewayHost());
            // Pads the product code to five digits, so 42 becomes 00042. Codes with more digits
            // pass through unchanged.
            fieldMap.put(0, String.format("%05d", code));
            fieldMap.put(4, String.valueOf(quantity));
            // Side flag: 0 for a buy, 1 otherwise.
            fieldMap.put(11, (isBuyOrder) ? "0" : "1");
            fieldMap.put(40, String.valueOf(512));
            
            fieldMap.put(510, SessionState.getInstance().getLocale());
            // Replaces the full host stored earlier under tag 191 with its first 20 characters. A
            // host shorter than 20 characters makes substring throw
            // StringIndexOutOfBoundsException, so the constructor fails.
            fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
            fieldMap.put(400, NetworkConfig.tag);           
            
            buildMessage();
    }	
	
	/**
	 * This form takes both a price and a stop price: tag 40 is fixed at 2048, and the stop price
	 * goes under tag 41.
	 */
	public AddOrderRequest(boolean isBuyOrder, int code, float price, float stopPrice, long quantity)
    {
        super((short) 0x0D4A);
        
        this.serviceCode = "ORD";
        this.commands.add("add");

        fieldMap.put(10, SessionState.getInstance().getToken());
        fieldMap.put(191,  SessionState.getInstance().getGatewayHost());
        fieldMap.put(0, String.format("%05d", code));
        // String.valueOf on a float sends 12.5f as 12.5 and 10f as 10.0.
        fieldMap.put(3, String.valueOf(price));
        fieldMap.put(4, String.valueOf(quantity));
        fieldMap.put(11, (isBuyOrder) ? "0" : "1");
        fieldMap.put(40, String.valueOf(2048));
        fieldMap.put(41, String.valueOf(stopPrice));
        
        fieldMap.put(510, SessionState.getInstance().getLocale());
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
        fieldMap.put(400, NetworkConfig.tag);             
        
        buildMessage();
    }	
	
    /**
     * Tag 40 takes the caller's orderType as given, and tag 41 is not sent. The stopPrice argument
     * goes under tag 3, the tag the other overloads use for the price.
     */
    public AddOrderRequest(int orderType, boolean isBuyOrder, int code, float stopPrice, long quantity)
    {
    	super((short) 0x0D4A);

    	this.serviceCode = "ORD";
    	this.commands.add("add");

        fieldMap.put(10, SessionState.getInstance().getToken());
        fieldMap.put(191,  SessionState.getInstance().getGatewayHost());
    	fieldMap.put(0, String.format("%05d", code));
    	fieldMap.put(3, String.valueOf(stopPrice));
    	fieldMap.put(4, String.valueOf(quantity));
    	fieldMap.put(11, (isBuyOrder) ? "0" : "1");
        fieldMap.put(40, String.valueOf(orderType));
    	
        fieldMap.put(510, SessionState.getInstance().getLocale());
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
        fieldMap.put(400, NetworkConfig.tag);             
    	
    	buildMessage();
    }

    public AddOrderRequest(int context, int orderType, boolean isBuyOrder, int code, float price, long quantity)
    {
        super((short) 0x0D4A);
        
        this.serviceCode = "ORD";
        this.commands.add("add");

        fieldMap.put(10, SessionState.getInstance().getToken());
        fieldMap.put(191,  SessionState.getInstance().getGatewayHost());
        fieldMap.put(0, String.format("%05d", code));
        fieldMap.put(3, String.valueOf(price));
        fieldMap.put(4, String.valueOf(quantity));
        fieldMap.put(11, (isBuyOrder) ? "0" : "1");
        // Tag 40 is the sum of the two arguments, so orderType 512 with context 2048 sends 2560.
        // This overload sends no stop price.
        fieldMap.put(40, String.valueOf(orderType + context));
        
        fieldMap.put(510, SessionState.getInstance().getLocale());
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
        fieldMap.put(400, NetworkConfig.tag);
        
        buildMessage();
    }

    public AddOrderRequest(int orderType, boolean isBuyOrder, int code, float price, float stopPrice, long quantity)
    {
        super((short) 0x0D4A);
        
        this.serviceCode = "ORD";
        this.commands.add("add");

        fieldMap.put(10, SessionState.getInstance().getToken());
        fieldMap.put(191,  SessionState.getInstance().getGatewayHost());
        fieldMap.put(0, String.format("%05d", code));
        fieldMap.put(3, String.valueOf(price));
        fieldMap.put(4, String.valueOf(quantity));
        fieldMap.put(11, (isBuyOrder) ? "0" : "1");
        // Adds 2048 to the caller's type, so orderType 1 gives 2049. The stop price is also sent
        // under tag 41.
        fieldMap.put(40, String.valueOf(orderType + 2048));
        fieldMap.put(41, String.valueOf(stopPrice));
        
        fieldMap.put(510, SessionState.getInstance().getLocale());
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
        fieldMap.put(400, NetworkConfig.tag);
        
        buildMessage();
    }	
}
