package com.evvevik.session.util;

import android.util.Log;

/**
 * Debug log of the quote sign-on.
 */
public final class DebugLogger {

	private static final DebugLogger instance = new DebugLogger();

	private DebugLogger() {
	}

	public static DebugLogger getInstance() {
		return instance;
	}

	public final void log(String message) {
		Log.d("QuoteSession", message);
	}
}
