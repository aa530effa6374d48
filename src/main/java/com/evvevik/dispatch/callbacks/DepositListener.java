/*
 * Callback interface with one method, onUpdate, taking an AccountQueryResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.AccountQueryResponse;

public interface DepositListener {
    public void onUpdate(AccountQueryResponse accountQueryResponse);
}
