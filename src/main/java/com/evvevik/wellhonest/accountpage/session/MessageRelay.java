package com.evvevik.wellhonest.accountpage.session;

import android.os.Message;

import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;
import com.evvevik.wellhonest.accountpage.dispatch.CallbackHandler;
import com.evvevik.wellhonest.accountpage.tasks.DispatchTask;

/**
 * Passes result codes to the registered {@link ResultCallback} through a {@link CallbackHandler}.
 */
public final class MessageRelay {
    private static MessageRelay instance = null;
    private ResultCallback callback = null;
    private CallbackHandler handler = null;

    /**
     * Dispatches the given code from a new thread.
     * @param code code to dispatch
     */
    public static void postInBackground(final int code) {
        // Each call starts a new thread; the code reaches the callback later, through the
        // handler's queue.
        new Thread(new DispatchTask(code)).start();
    }


    public static MessageRelay getInstance() {
        // Created on the first call. The constructor builds a Handler, so that first call must
        // come from a thread with a Looper, such as the main thread.
        if (instance == null) {
            instance = new MessageRelay();
        }

        return instance;
    }


    public MessageRelay() {
        // Binds to the Looper of the constructing thread; every callback later runs there.
        this.handler = new CallbackHandler();
    }


    public final void setCallback(final ResultCallback callback) {
        this.callback = callback;
    }


    /**
     * Removes the registered callback.
     */
    public final void clearCallback() {
        this.callback = null;
    }


    /**
     * Sends the code to the registered callback, if any.
     * @param code result code
     */
    public final synchronized void dispatch(final int code) {
        // With no callback the code is discarded, not kept for a later callback.
        if (callback != null) {
            // The callback is captured in the message now. Clearing or replacing it afterwards
            // does not stop a message already queued.
            final Message message = Message.obtain(handler, code, callback);
            this.handler.sendMessage(message);
        }
    }
}
