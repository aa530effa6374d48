/*
 * Pair of argument-free hooks, one for an open event and one for a close event.
 */
package com.evvevik.gui.callback;

public interface StateListener {
	public void onOpen();
	public void onClose();
}
