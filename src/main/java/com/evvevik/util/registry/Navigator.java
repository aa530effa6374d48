/*
 * Maps short ids to activity classes for starting screens, and to CloseListeners that can all be
 * told to close. createIntent and launchActivity look up the class by id. notifyListeners posts
 * one message per listener to a MessageHandler, which later calls onClose on that handler's
 * thread. getInstance lazily creates a shared instance, but the public constructor also allows
 * separate instances with their own maps.
 */
package com.evvevik.util.registry;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.util.handler.MessageHandler;
import com.evvevik.util.listener.CloseListener;

public final class Navigator {

	// ===========================================================
	// Fields
	// ===========================================================

	private HashMap<Short, Class> classMap = null;
	private ConcurrentHashMap<Short, CloseListener> listenerMap = null;
	private MessageHandler handler = null;
	/**
	 * Every launchActivity call reuses this one Intent; only its target class is replaced each
	 * time.
	 */
	private Intent i = null;

	private static Navigator instance = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Navigator() {

		this.i = new Intent();
		this.classMap = new HashMap<Short, Class>();
		this.listenerMap = new ConcurrentHashMap<Short, CloseListener>();
		// The no-argument Handler binds to the Looper of the thread that constructs the Navigator,
		// so notifications run on that thread, and construction on a thread without a Looper
		// throws.
		this.handler = new MessageHandler();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public final Intent createIntent(Context from, Short id) {

		Intent intent = null;

		if (this.classMap != null && this.classMap.containsKey(id)) {

			intent = new Intent();
			intent.setClass(from, this.classMap.get(id));
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}

		// Returns null when the id is unknown or the class map was set to null.
		return intent;
	}

	public final void launchActivity(Context from, Short id) {
		
		if (this.classMap != null && this.classMap.containsKey(id)) {
			
			this.i.setClass(from, this.classMap.get(id));
			this.i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			from.startActivity(this.i);
		}
	}

	public static Navigator getInstance() {
		
		if (instance == null)
			instance = new Navigator();

		return instance;
	}

	public final void registerActivity(Short id, Class clazz) {

		this.classMap.put(id, clazz);
	}

	/**
	 * This replaces the map reference, so later registerActivity calls write into the caller's
	 * map; with null, lookups find nothing and registerActivity throws NullPointerException.
	 */
	public final void setActivityMap(HashMap<Short, Class> aMap) {

		this.classMap = aMap;
	}

	public final void addListener(Short id, CloseListener l) {

		this.listenerMap.put(id, l);
	}

	public final void removeListener(Short id) {

		this.listenerMap.remove(id);
	}

	public final void removeListener(Short id, CloseListener l) {

		this.listenerMap.remove(id, l);
	}

	public final synchronized void notifyListeners() {

		CloseListener l = null;
		Message message = null;

		Iterator<Short> it = this.listenerMap.keySet().iterator();

		while (it.hasNext()) {

			// The entry may have been removed since its key was read, hence the null check.
			// Delivery is asynchronous, so a listener removed after posting still gets onClose.
			l = this.listenerMap.get(it.next());

			if (l != null) {

				message = Message.obtain();
				message.obj = l;

				this.handler.sendMessage(message); // will be received by handler
			}
		}
	}
}
