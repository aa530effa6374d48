/*
 * Callback interface with one method, onUpdate, taking a PositionSnapshotResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.PositionSnapshotResponse;

public interface InfoListener {
    public void onUpdate(PositionSnapshotResponse snapResponse);
}
