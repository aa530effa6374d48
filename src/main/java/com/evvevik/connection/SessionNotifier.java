/*
 * Tracks whether an account-type reply has arrived and tells registered ResetListeners when one
 * does. refresh() sends a session request only until such a reply has been seen, and reset()
 * allows it again. Replies reach onUpdate through the EventDispatcher margin subscription made
 * under key 125.
 */
package com.evvevik.connection;

import com.evvevik.dispatch.callbacks.ExecutionListener;
import com.evvevik.dispatch.callbacks.ResetListener;
import com.evvevik.dispatch.messages.responses.AccountTypeResponse;
import com.evvevik.network.session.SessionState;

import java.util.Vector;

public final class SessionNotifier implements ExecutionListener {

    private static SessionNotifier instance = null;
    private byte eventType = 125;
    private boolean notified = false;
    private Vector<ResetListener> listeners = new Vector<ResetListener>();

    private SessionNotifier() {
        EventDispatcher.getInstance().addMarginListener(eventType, this);
    }

    public static SessionNotifier getInstance() {
        if (instance == null) {
            instance = new SessionNotifier();
        }
        return instance;
    }

    /**
     * Duplicates are ignored, so each listener gets at most one onReset2 per reply.
     */
    public final void addListener(ResetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ResetListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Replies that are null or report no positions change nothing. Otherwise account type "0"
     * enables keep-alive, "1" disables it and other values leave it. Every listener is then called
     * on a copy of the list, so listeners may add or remove themselves during onReset2.
     */
    @Override
    public final void onUpdate(AccountTypeResponse response) {
        if (response != null) {
            if (response.getPositionCount() > 0) {
                String account = response.getAccountType();
                if ("0".equals(account)) {
                    SessionState.getInstance().setKeepAlive(true);
                } else if ("1".equals(account)) {
                    SessionState.getInstance().setKeepAlive(false);
                }
                this.notified = true;
                if (notified) {
                    for (ResetListener listener : new Vector<ResetListener>(listeners)) {
                        listener.onReset2();
                    }
                }
            }
        }
    }

    public final void reset() {
        this.notified = false;
    }

    /**
     * Exceptions from the send are printed and swallowed, leaving notified false so a later
     * refresh tries again.
     */
    public final void refresh() {
        if (!notified) {
            try {
                MessageSender.getInstance().sendSessionRequest();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

}
