/*
 * Sets the ITS service and the customquery command but does not call buildMessage. Subclasses must
 * call it after adding their own fields.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.dispatch.messages.RequestMessage;

public abstract class CustomQueryRequest extends RequestMessage
{
    public CustomQueryRequest(short messageType)
    {
        super(messageType);
        
        this.serviceCode = "ITS";
        this.commands.add("customquery");        
    }
}
