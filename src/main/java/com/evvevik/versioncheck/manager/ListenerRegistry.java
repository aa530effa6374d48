package com.evvevik.versioncheck.manager;

import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.versioncheck.listener.VersionCheckListener;
import com.evvevik.versioncheck.model.response.VersionResponse;

/**
 * VersionCheckListener registry. When a new listener is registered,
 * it will be added into the listener container and will be
 * notified when data is returned from the server.
 *
 */
public final class ListenerRegistry {

	private static final ListenerRegistry instance = new ListenerRegistry();
	
	// Our listener container
	private ConcurrentHashMap<Byte, VersionCheckListener> listeners = null;
	
	/**
	 * Constructor
	 */
	private ListenerRegistry() {
		listeners = new ConcurrentHashMap<Byte, VersionCheckListener>();
	}
	
	/**
	 * Get the registry singleton
	 * @return registry singleton object
	 */
	public static final ListenerRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Remove listener from the registry
	 * @param listenerId - Listener id to be removed
	 */
	public final void removeListener(byte listenerId) {
		listeners.remove(listenerId);
	}
	
	/**
	 * Add listener into the registry
	 * @param listenerId - Listener id
	 * @param listener - The listener to be added into registry
	 */
	public final void addListener(byte listenerId, VersionCheckListener listener) {
		// A second listener with the same id replaces the first, and a null listener makes
		// ConcurrentHashMap throw NullPointerException.
		listeners.put(listenerId, listener);
	}
	
	/**
	 * Called when data is returned from the server. 
	 * The observer will be notified with the VersionResponse object. 
	 * @param data - Version response object
	 */
	public final void notifyListeners(VersionResponse data) {
		// Listeners are called in map order, not registration order. Calls run on the caller's
		// thread, which for VersionCheckTask is a pool worker. Adding or removing listeners during
		// the loop does not throw.
		for (Byte listener : listeners.keySet()) {
			VersionCheckListener l = listeners.get(listener);
			if (l != null) {
				l.onData(data);
			}
		}
	}
	
}
