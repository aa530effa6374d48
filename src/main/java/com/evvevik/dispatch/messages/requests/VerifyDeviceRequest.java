/*
 * Takes no arguments: the host, token and region are read from SessionState at construction. With
 * no command, the message begins verify| directly followed by the tag pairs.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class VerifyDeviceRequest extends RequestMessage
{
    // map > {0|(gatewayHost)|13|(token)@(region)}
    
    public VerifyDeviceRequest()
    {
        super((short) 0x0BBC);

        this.serviceCode = "verify";
        
        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken() + "@" + SessionState.getInstance().getRegion());

        buildMessage();        
    }
}
