/*
 * Callback interface with one method, onUpdate, taking a CalculateFeeResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;

public interface FillListener {
    public void onUpdate(CalculateFeeResponse calculateResponse);
}
