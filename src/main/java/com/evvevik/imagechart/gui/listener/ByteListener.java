/*
 * Callback interface receiving a single byte level through onLevel.
 */
package com.evvevik.imagechart.gui.listener;

public interface ByteListener
{
	public void onLevel(byte level);
}
