package com.evvevik.wellhonest.accountpage.callbacks;

/**
 * Receives an integer result code.
 */
public interface ResultCallback {
    /**
     * Runs on the Looper thread of the CallbackHandler in MessageRelay, not on the thread that
     * called dispatch.
     */
    public void onResult(int status);
}
