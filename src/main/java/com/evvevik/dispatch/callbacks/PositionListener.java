/*
 * Callback interface with one method, onUpdate, taking a SessionInfoResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.SessionInfoResponse;

public interface PositionListener {
    public void onUpdate(SessionInfoResponse positionsResponse);
}
