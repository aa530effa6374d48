/*
 * Sends the login once ConnectionManager's sockets are open. If both login fields are set, it
 * sends a HashedTimestampToken over the main socket on a new thread; otherwise the stored pending
 * arguments go to MessageSender.sendLoginRequest. The message contents are ignored; only the
 * manager's fields decide what is sent.
 */
package com.evvevik.connection;

import android.os.Handler;
import android.os.Message;

import com.evvevik.dispatch.messages.requests.HashedTimestampToken;
import com.evvevik.dispatch.transport.RawSender;

final class PendingLoginHandler extends Handler {

    final ConnectionManager manager;

    PendingLoginHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        if ((manager.loginUser != null) && (manager.loginPassword != null)) {
            HashedTimestampToken request = new HashedTimestampToken(manager.loginUser, manager.loginPassword);
            RawSender sender = new RawSender(manager.mainOut, request.toByteArray());
            // The write runs on its own thread so socket output stays off the handler's thread.
            new Thread(sender).start();
            manager.loginUser = null;
            manager.loginPassword = null;
        } else {
            // Picks the overload by the last non-null extra. For example, pendingExtra3 null with
            // pendingExtra2 set calls the five-argument form, passing pendingExtra1 even if it is
            // null.
            if (manager.pendingExtra3 != null) {
                MessageSender.getInstance().sendLoginRequest(manager.pendingAddress, manager.pendingPort, manager.pendingToken,
                        manager.pendingExtra1, manager.pendingExtra2, manager.pendingExtra3);
            } else if (manager.pendingExtra2 != null) {
                MessageSender.getInstance().sendLoginRequest(manager.pendingAddress, manager.pendingPort, manager.pendingToken,
                        manager.pendingExtra1, manager.pendingExtra2);
            } else if (manager.pendingExtra1 != null) {
                MessageSender.getInstance().sendLoginRequest(manager.pendingAddress, manager.pendingPort, manager.pendingToken, manager.pendingExtra1);
            } else {
                MessageSender.getInstance().sendLoginRequest(manager.pendingAddress, manager.pendingPort, manager.pendingToken);
            }
            // Resets the fields after sending, so a repeated message without a new connect()
            // carries an empty address, port and token.
            manager.pendingAddress = "";
            manager.pendingPort = "";
            manager.pendingToken = "";
            manager.pendingExtra1 = null;
            manager.pendingExtra2 = null;
            manager.loginUser = null;
            manager.loginPassword = null;
            manager.pendingExtra3 = null;
        }
    }

}
