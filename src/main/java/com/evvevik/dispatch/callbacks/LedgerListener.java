/*
 * Callback interface with one method, onUpdate, taking a MarginRatioResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.MarginRatioResponse;

public interface LedgerListener {
    public void onUpdate(MarginRatioResponse increaseResponse);
}
