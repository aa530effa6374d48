package com.evvevik.connection;

import android.os.Handler;
import android.os.Message;

final class StateCheckHandler extends Handler {

    final ConnectionManager manager;

    StateCheckHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        if ((ConnectionState.getInstance().getState() == ConnectionState.State.NOT_CONNECTED)
                || ConnectionState.getInstance().isRetrying()) {
            manager.onDisconnected();
        }
    }

}
