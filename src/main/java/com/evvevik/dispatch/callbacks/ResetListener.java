package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onReset2.
 */
public interface ResetListener {
    public void onReset2();
}
