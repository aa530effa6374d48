/*
 * Callback interface with one method, onWarning, taking a DetailedAccountResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.DetailedAccountResponse;

public interface WarningListener {
    public void onWarning(DetailedAccountResponse detailedAccountResponse);
}
