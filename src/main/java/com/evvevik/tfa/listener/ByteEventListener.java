/*
 * Callbacks telling that the item identified by a byte was enabled or disabled.
 */
package com.evvevik.tfa.listener;

public interface ByteEventListener {

	public abstract void onEnabled(byte which);

	public abstract void onDisabled(byte which);

}
