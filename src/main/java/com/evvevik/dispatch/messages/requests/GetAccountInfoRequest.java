/*
 * Builds a customquery that runs GetAccountInfo under tag 457 for the session token. It encodes as
 * ITS|customquery| followed by the two tag/value pairs.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.network.session.SessionState;

public final class GetAccountInfoRequest extends CustomQueryRequest
{
    public GetAccountInfoRequest()
    {
        super((short)0x0C8B);
        
        this.fieldMap.put(457, "GetAccountInfo");
        this.fieldMap.put(10, SessionState.getInstance().getToken());
        
        buildMessage();        
    }
}
