/*
 * Single hook that is handed a HorizontalScrollView when a scroll is reported.
 */
package com.evvevik.gui.callback;

import android.widget.HorizontalScrollView;

public interface ScrollListener {
	public void onScroll(HorizontalScrollView aActiveView);
}
