/*
 * Builds an ITS querytrade request carrying only the session token, the same shape as the position
 * and queryaccount requests.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class QueryTradeRequest extends RequestMessage
{
    public QueryTradeRequest()
    {
        super((short) 0x0C87);
        
        this.serviceCode = "ITS";
        this.commands.add("querytrade");

        fieldMap.put(10, SessionState.getInstance().getToken());
        buildMessage();
    }
}
