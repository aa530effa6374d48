/*
 * Builds an ITS queryaccount request whose only field is the session token, read from SessionState
 * when the object is constructed.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class QueryAccountRequest extends RequestMessage
{
    public QueryAccountRequest()
    {
        super((short) 0x0C83);
        
        this.serviceCode = "ITS";
        this.commands.add("queryaccount");

        fieldMap.put(10, SessionState.getInstance().getToken());
        buildMessage();
    }
}
