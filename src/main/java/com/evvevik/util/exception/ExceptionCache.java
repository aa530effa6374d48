/*
 * Keeps one lazily built cache object that hands out a single reused IllegalArgumentException.
 */
package com.evvevik.util.exception;

public final class ExceptionCache {
	private static ExceptionCache instance = null;
	private IllegalArgumentException illegalArgumentException = null;
	
	public static ExceptionCache getInstance() {
		if (instance == null) {
			instance = new ExceptionCache();
		}
		return instance;
	}
	
	public synchronized IllegalArgumentException getIllegalArgumentException() {
		// Built on the first call; later calls return the same exception object, so its stack
		// trace reflects that first call.
		if (illegalArgumentException == null) {
		    illegalArgumentException = new IllegalArgumentException();
		}
		return illegalArgumentException;
	}
}
