/*
 * Builds a resendotp request in which the host, token and user id come from SessionState and only
 * the delivery medium comes from the caller.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.network.session.SessionState;

public final class ResendOtpRequest extends RequestMessage
{
    // map > {0|(gatewayHost)|13|(token)|22|(userId)|74|(otpMedia)}

    public ResendOtpRequest(String otpMedia)
    {
        super((short) 0x0BC2);
        
        this.serviceCode = "resendotp";
        
        fieldMap.put(0, SessionState.getInstance().getGatewayHost());
        fieldMap.put(13, SessionState.getInstance().getToken());
        fieldMap.put(22, SessionState.getInstance().getUserId());
        // Tag 191 repeats the host cut to 20 characters, which throws for a shorter host.
        fieldMap.put(191, SessionState.getInstance().getGatewayHost().substring(0, 20));

        // A null medium leaves tag 74 out of the message entirely.
        if (otpMedia != null)
        {
            fieldMap.put(74, otpMedia);
        }
        
        buildMessage();
    }
}
