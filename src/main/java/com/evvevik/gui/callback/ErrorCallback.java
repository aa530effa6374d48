/*
 * Single hook receiving an untyped error object; ObjectHandler forwards message payloads here.
 */
package com.evvevik.gui.callback;

public interface ErrorCallback {
	public void onError(Object aObject);
}
