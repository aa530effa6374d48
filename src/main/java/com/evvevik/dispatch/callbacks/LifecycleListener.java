/*
 * Callback interface with four no-argument methods: onOpen2, onClose2, onPause2 and onResume2.
 */
package com.evvevik.dispatch.callbacks;

public interface LifecycleListener {

    public void onOpen2();

    public void onClose2();

    public void onPause2();

    public void onResume2();
}
