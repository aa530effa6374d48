package com.evvevik.gui.state;

/**
 * Process-wide screen state.
 */
public final class AppState {

	/**
	 * Set once the login page has been shown.
	 */
	public static boolean isVisible = false;
}
