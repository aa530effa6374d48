/*
 * A lazily created singleton that lends StringBuffers and records in bufferMap who holds each one:
 * the caller while it is lent, and the pool itself once it is free. acquire hands out the first
 * buffer held by that caller or free, creating one otherwise; release by the holder clears the
 * buffer and marks it free. Buffers are never removed, so the map grows to the peak number lent at
 * once.
 */
package com.evvevik.util.pool;

import com.evvevik.util.factory.BufferFactory;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class StringBufferPool {

	// ===========================================================
	// Fields
	// ===========================================================

	private static StringBufferPool instance = null;

	private ConcurrentHashMap<StringBuffer, Object> bufferMap = null;
	private ConcurrentHashMap<BufferFactory.ByteBuffer, Object> byteBufferMap = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	private StringBufferPool() {

		this.bufferMap = new ConcurrentHashMap<StringBuffer, Object>();
		this.byteBufferMap = new ConcurrentHashMap<BufferFactory.ByteBuffer, Object>();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized StringBufferPool getInstance() {

		if (instance == null) {
			instance = new StringBufferPool();
		}

		return instance;
	}

	public final synchronized StringBuffer acquire(Object caller) {

		Iterator<StringBuffer> iterator = this.bufferMap.keySet().iterator();
		StringBuffer buf = null;

		// reuse a buffer held by the caller or a free one (owned by the pool)
		while (iterator.hasNext()) {

			buf = iterator.next();

			// A buffer already lent to the same caller may be handed back without being cleared.
			if (this.bufferMap.get(buf).equals(caller)
					|| this.bufferMap.get(buf).equals(this)) {

				break;
			}

			buf = null;
		}

		if (buf == null) {
			buf = new StringBuffer();
		}

		// ConcurrentHashMap rejects null values, so a null caller throws NullPointerException
		// here.
		this.bufferMap.put(buf, caller);

		return buf;
	}

	public final synchronized void release(Object caller, StringBuffer buf) {

		if (buf != null && this.bufferMap.containsKey(buf)) {

			// A release by anyone other than the holder is silently ignored.
			if (this.bufferMap.get(buf).equals(caller)) {

				buf.setLength(0);
				this.bufferMap.put(buf, this);

			}
		}
	}
}
