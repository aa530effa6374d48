/*
 * Callback interface with one method, onUpdate, taking an AccountPositionResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.AccountPositionResponse;

public interface CashListener {
    public void onUpdate(AccountPositionResponse accountPositionResponse);
}
