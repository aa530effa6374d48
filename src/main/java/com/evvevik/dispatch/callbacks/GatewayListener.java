/*
 * Callback interface with one method, onUpdate, taking a DisconnectPushMessage.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.base.DisconnectPushMessage;

public interface GatewayListener {
    public void onUpdate(DisconnectPushMessage disconnectResponse);
}
