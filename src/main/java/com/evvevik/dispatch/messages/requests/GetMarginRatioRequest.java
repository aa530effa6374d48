/*
 * Builds a customquery for the margin ratio of one product, with the code zero-padded to five
 * digits and no session token.
 */
package com.evvevik.dispatch.messages.requests;

public final class GetMarginRatioRequest extends CustomQueryRequest
{
    public GetMarginRatioRequest(int code)
    {
        super((short)0x0C8C);
        
        this.fieldMap.put(457, "getmarginratio");
        this.fieldMap.put(0, String.format("%05d", code));
        
        buildMessage();        
    }
}
