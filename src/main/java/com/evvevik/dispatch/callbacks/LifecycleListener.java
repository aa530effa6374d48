package com.evvevik.dispatch.callbacks;

/**
 * Four argument-free callbacks; implementers must provide all of them.
 */
public interface LifecycleListener {

    public void onOpened();

    public void onClosed();

    public void onPaused();

    public void onResumed();
}
