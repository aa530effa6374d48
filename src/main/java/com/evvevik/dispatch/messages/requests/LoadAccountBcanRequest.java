/*
 * Builds a customquery that runs LoadAccountBCAN under tag 457 for the session token, in the same
 * shape as the account-info query.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.network.session.SessionState;

public final class LoadAccountBcanRequest extends CustomQueryRequest
{
    public LoadAccountBcanRequest()
    {
        super((short) 0x0C91);
        
        this.fieldMap.put(457, "LoadAccountBCAN");
        this.fieldMap.put(10, SessionState.getInstance().getToken());
        
        buildMessage();
    }
}
