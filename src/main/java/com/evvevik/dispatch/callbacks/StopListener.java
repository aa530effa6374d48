package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onStopped.
 */
public interface StopListener {
    public void onStopped();
}
