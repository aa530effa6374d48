package com.evvevik.session.manager;

import com.evvevik.session.listener.module.ModuleListListener;
import com.evvevik.session.module.UserModule;
import com.evvevik.sso2.listener.TimestampResListener;
import com.evvevik.sso2.permission.listener.PermissionResListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener hub of quote services
 * 
 *
 */
public final class ListenerHub {

	/**
	 * variables
	 */
	private final static ListenerHub instance = new ListenerHub();
	/**
	 * All three maps are keyed by a byte id, so adding under an existing key replaces that
	 * listener.
	 */
	private ConcurrentHashMap<Byte, ModuleListListener> sessionListeners = null;
	private ConcurrentHashMap<Byte, PermissionResListener> permissionListeners = null;
	private ConcurrentHashMap<Byte, TimestampResListener> timestampListeners = null;
	
	/**
	 * Constructor
	 */
	private ListenerHub() {
		sessionListeners = new ConcurrentHashMap<Byte, ModuleListListener>();
		permissionListeners = new ConcurrentHashMap<Byte, PermissionResListener>();
		timestampListeners = new ConcurrentHashMap<Byte, TimestampResListener>();
	}
	
	/**
	 * To get the instance.
	 * @return {@link ListenerHub} instance
	 */
	public final static ListenerHub getInstance() {
		return instance;
	}
	
	/**
	 * Use to remove a listener from container
	 * @param b the key of the listener
	 */
	public final synchronized void removeSessionListener(Byte b) {
		sessionListeners.remove(b);
	}
	
	/**
	 * To add the session listeners
	 * @param b
	 * @param listener
	 */
	public final synchronized void addSessionListener(Byte b, ModuleListListener listener) {
		sessionListeners.put(b, listener);
	}
	
	/**
	 * To dispatch the module list
	 * @param mdl
	 */
	public final synchronized void dispatchModules(ArrayList<UserModule> mdl) {
		// Calls each listener on the caller's thread while holding this hub's lock, and a listener
		// that throws stops the rest. A listener may remove itself during dispatch, as
		// QuoteSessionManager does: the lock is reentrant and the iteration tolerates removal.
		for (Byte b : sessionListeners.keySet()) {
			ModuleListListener m = sessionListeners.get(b);
			m.onModuleListReceived(mdl);
			
		}
	}
	
	/**
	 * Notifies every timestamp listener in the container
	 */
	public final synchronized void clearTimestampListeners() {
		for(Byte b : timestampListeners.keySet()) {
			timestampListeners.get(b).onTimestampCleared();
		}
	}
}
