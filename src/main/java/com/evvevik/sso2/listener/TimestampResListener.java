package com.evvevik.sso2.listener;

/**
 * Told by ListenerHub when the timestamp listeners are cleared.
 */
public interface TimestampResListener {
	public void onTimestampCleared();
}
