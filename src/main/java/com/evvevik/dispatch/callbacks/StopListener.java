package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onStop2.
 */
public interface StopListener {
    public void onStop2();
}
