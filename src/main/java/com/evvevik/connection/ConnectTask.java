/*
 * Runs ConnectionManager's blocking socket setup off the caller's thread, then posts the login
 * step to its handler, or tears everything down if setup throws.
 */
package com.evvevik.connection;

import com.evvevik.exception.RequestException;

final class ConnectTask implements Runnable {

    final ConnectionManager manager;

    ConnectTask(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.connectChannels();
            manager.notifyHandler.sendEmptyMessage(0);
        } catch (RequestException e) {
            manager.onDisconnected();
        }
    }

}
