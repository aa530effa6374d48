/*
 * Builds an ITS position request for the session token. The whole message is
 * ITS|position|10|token|, plus CRLF under protocol version 1.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class PositionRequest extends RequestMessage
{
    public PositionRequest()
    {
        super((short) 0x0C84);
        
        this.serviceCode = "ITS";
        this.commands.add("position");

        fieldMap.put(10, SessionState.getInstance().getToken());
        
        buildMessage();
    }    
}
