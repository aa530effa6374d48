/*
 * Runnable that passes its code to the MessageRelay singleton's dispatch; postInBackground runs it
 * on a new thread.
 */
package com.evvevik.wellhonest.accountpage.tasks;

import com.evvevik.wellhonest.accountpage.session.MessageRelay;

/**
 * Dispatches a code through {@link MessageRelay} when run.
 */
public final class DispatchTask implements Runnable {
    private int code = -1;

    public DispatchTask(final int code) {
        this.code = code;
    }


    @Override
    public final void run() {
        MessageRelay.getInstance().dispatch(this.code);
    }
}
