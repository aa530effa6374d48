/*
 * Defines one argument-free hook, onUpdate, for implementers to react to.
 */
package com.evvevik.gui.callback;

public interface ActionCallback {
	public void onUpdate();
}
