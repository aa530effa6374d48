package com.evvevik.dispatch.callbacks;

/**
 * Callback with no arguments, signalled through onStarted.
 */
public interface StartListener {
    public void onStarted();
}
