/*
 * Callback interface with one method, onUpdate, taking a ResponseHeader.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.ResponseHeader;

public interface AccountListener {
    public void onUpdate(ResponseHeader header);
}
