/*
 * Checks ConnectionMonitor on every message it receives and calls ConnectionManager.onDisconnected
 * if the network is not connected or is limited; the message itself is ignored.
 */
package com.evvevik.connection;

import android.os.Handler;
import android.os.Message;

import com.evvevik.util.registry.ConnectionMonitor;

final class StateCheckHandler extends Handler {

    final ConnectionManager manager;

    StateCheckHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        if ((ConnectionMonitor.getInstance().getState() == ConnectionMonitor.State.NOT_CONNECTED)
                || ConnectionMonitor.getInstance().isLimited()) {
            manager.onDisconnected();
        }
    }

}
