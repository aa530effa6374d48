/*
 * Differs from the logout and device-verify requests only in message type and service code. All
 * three read the host, token and region from SessionState at construction.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class QueryLoginRequest extends RequestMessage
{
    // map > {0|(gatewayHost)|13|(token)@(region)}
    
    public QueryLoginRequest()
    {
        super((short) 0x0BC3);

        this.serviceCode = "querylogin";

        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken() + "@" + SessionState.getInstance().getRegion());

        buildMessage();        
    }
}
