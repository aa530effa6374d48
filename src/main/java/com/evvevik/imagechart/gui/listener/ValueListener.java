/*
 * Callback pair reporting a changed string value, or a reset, for a byte type.
 */
package com.evvevik.imagechart.gui.listener;

public interface ValueListener
{
	public void onChange(String value, byte type);
	public void onReset(byte type);
}
