/*
 * Callback interface with one method, onUpdate, taking an AccountResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.AccountResponse;

public interface StatementListener {
    public void onUpdate(AccountResponse accountResponse);
}
