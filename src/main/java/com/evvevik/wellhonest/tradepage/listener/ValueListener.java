/*
 * Receiver interface for an integer index and a float ratio.
 */
package com.evvevik.wellhonest.tradepage.listener;

public interface ValueListener {
	void setIndex(int index);
	void setRatio(float ratio);
}
