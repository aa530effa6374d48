/*
 * Declares one argument-free hook, onReset, for implementers to react to.
 */
package com.evvevik.gui.callback;

public interface ResetCallback {
	public void onReset();
}
