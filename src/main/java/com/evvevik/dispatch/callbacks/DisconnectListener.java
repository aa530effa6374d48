/*
 * Callback interface with a single no-argument method, onDisconnect.
 */
package com.evvevik.dispatch.callbacks;

public interface DisconnectListener {
    public void onDisconnect();
}
