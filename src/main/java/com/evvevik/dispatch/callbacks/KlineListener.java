/*
 * Callback interface with one method, onUpdate, taking an ItsVerifyResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.ItsVerifyResponse;

public interface KlineListener {
    public void onUpdate(ItsVerifyResponse verifyResponse);
}
