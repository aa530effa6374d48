/*
 * Builds an ITS history request for the session token, with 30 under tag 4, encoded as
 * ITS|history| followed by those pairs.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class HistoryRequest extends RequestMessage
{
    public HistoryRequest()
    {
        super((short) 0x0C85);
        
        this.serviceCode = "ITS";
        this.commands.add("history");

        fieldMap.put(4, String.valueOf(30));
        fieldMap.put(10, SessionState.getInstance().getToken());
        
        buildMessage();
    }
}
