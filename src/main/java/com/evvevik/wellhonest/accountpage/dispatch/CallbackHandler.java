package com.evvevik.wellhonest.accountpage.dispatch;

import android.os.Handler;
import android.os.Message;

import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;

/**
 * Hands the code of each message to the callback the message carries.
 */
public final class CallbackHandler extends Handler {
    @Override
    public final void handleMessage(final Message msg) {
        // msg.obj must hold a ResultCallback or null; any other object fails this cast with a
        // ClassCastException.
        final ResultCallback callback = (ResultCallback) msg.obj;
        // A message without a callback is dropped and its code is lost.
        if (callback != null) {
            callback.onResult(msg.what);
        }
    }
}
