package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

/**
 * Keeps the trading session alive: "heartbeat|0|SESSION|13|ACCOUNT@HOST|".
 */
public final class HeartbeatRequest extends RequestMessage
{

    public HeartbeatRequest()
    {
        super((short) 0x0BB9);

        this.serviceCode = "heartbeat";

        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken() + "@" + SessionState.getInstance().getRegion());

        buildMessage();
    }
}
