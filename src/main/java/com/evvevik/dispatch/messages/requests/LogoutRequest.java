/*
 * Builds a logout request from SessionState alone, with no command list. It encodes as logout|
 * followed by the tag pairs, and it needs a token and a region already stored.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class LogoutRequest extends RequestMessage
{
    // map > {0|(gatewayHost)|13|(token)@(region)}

    public LogoutRequest()
    {
        super((short) 0x0BBB);

        this.serviceCode = "logout";

        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken() + "@" + SessionState.getInstance().getRegion());

        buildMessage();
    }
}
