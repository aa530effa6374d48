/*
 * Single hook receiving an untyped result; DataHandler forwards each message payload here.
 */
package com.evvevik.gui.callback;

public interface ResultCallback {
	public void onResult(Object aObject);
}
