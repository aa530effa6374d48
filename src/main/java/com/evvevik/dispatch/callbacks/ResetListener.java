package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onReset.
 */
public interface ResetListener {
    public void onReset();
}
