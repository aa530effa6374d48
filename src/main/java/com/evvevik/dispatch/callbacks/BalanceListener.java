/*
 * Callback interface with one method, onUpdate, taking an ErrorResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.ErrorResponse;

public interface BalanceListener {
    public void onUpdate(ErrorResponse error);
}
