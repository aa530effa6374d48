/*
 * A key-value store over a ConcurrentHashMap. getInstance lazily creates one shared instance,
 * while the public constructor allows independent stores. ConcurrentHashMap rejects null, so put
 * with a null key or value, and get or remove with a null key, throw NullPointerException; get
 * returns null for an absent key.
 */
package com.evvevik.util.registry;

import java.util.concurrent.ConcurrentHashMap;

public final class ValueStore {

	// ===========================================================
	// Fields
	// ===========================================================

	private static ValueStore instance = null;

	private ConcurrentHashMap<String, Object> map = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ValueStore() {

		this.map = new ConcurrentHashMap<String, Object>();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public final void put(String key, Object value) {

		this.map.put(key, value);
	}

	public final Object get(String key) {

		return this.map.get(key);
	}

	public final void remove(String key) {

		this.map.remove(key);
	}

	public static ValueStore getInstance() {

		if (instance == null)
			instance = new ValueStore();

		return instance;
	}
}
