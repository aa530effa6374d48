package com.evvevik.ebroker.listener;

/**
 * Listener type kept in an EventDispatcher map; nothing is called on it yet.
 */
public interface SSMHeartBeatResListener {
}
