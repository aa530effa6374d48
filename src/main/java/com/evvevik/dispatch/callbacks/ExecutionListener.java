/*
 * Callback interface with one method, onUpdate, taking an AccountTypeResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.AccountTypeResponse;

public interface ExecutionListener {
    public void onUpdate(AccountTypeResponse tradeResponse);
}
