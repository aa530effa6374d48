package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.ErrorResponse2;

/**
 * Callback interface receiving an ErrorResponse2 through onUpdate.
 */
public interface RiskListener {
    public void onUpdate(ErrorResponse2 risk);
}
