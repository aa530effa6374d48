package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.RiskResponse;

/**
 * Callback interface receiving a RiskResponse through onUpdate.
 */
public interface RiskListener {
    public void onUpdate(RiskResponse risk);
}
