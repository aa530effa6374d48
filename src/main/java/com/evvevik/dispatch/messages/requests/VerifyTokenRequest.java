/*
 * Builds a verifytoken request that sends the caller's verification code under tag 120, with the
 * host, token and user id taken from SessionState.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class VerifyTokenRequest extends RequestMessage
{
    // map > {0|(gatewayHost)|13|(token)|22|(userId)|120|(verifyCode)}
    
    public VerifyTokenRequest(String verifyCode)
    {
        super((short) 0x0BC1);
        
        this.serviceCode = "verifytoken";
        
        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken());
        fieldMap.put(22, SessionState.getInstance().getUserId());
        fieldMap.put(120, verifyCode);
        // Tag 191 is the host cut to 20 characters; a shorter host throws
        // StringIndexOutOfBoundsException.
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));
    
        buildMessage();
    }
}
