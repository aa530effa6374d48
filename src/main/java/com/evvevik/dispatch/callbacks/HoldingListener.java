/*
 * Callback interface with one method, onUpdate, taking an SsmErrorResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.SsmErrorResponse;

public interface HoldingListener {
    public void onUpdate(SsmErrorResponse errorResponse);
}
