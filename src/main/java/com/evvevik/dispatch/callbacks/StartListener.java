package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onStart2.
 */
public interface StartListener {
    public void onStart2();
}
