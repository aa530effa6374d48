/*
 * Turns horizontal flings into tab changes on a TabHost, one tab per fling. It starts at tab 1 and
 * is clamped to the range 0 to maxTab, and it never consumes the event.
 */
package com.evvevik.gui.snapshot.quote.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

public final class TabSwipeListener extends GestureDetector.SimpleOnGestureListener {
	
	private int currentTab = 1;
	
	private static int maxTab = 2;
	
	private TabHost tabHost = null;
	
	public TabSwipeListener(TabHost tabHost) {
		this.tabHost = tabHost;
	}
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		TabHost tabHost = this.tabHost;
		try {
			// Flings with over 250 px of vertical travel are ignored; a step needs over 120 px of
			// horizontal travel and over 200 px/s, and a leftward fling moves forward.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				if (currentTab != maxTab)
					currentTab++;
				tabHost.setCurrentTab(currentTab);
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				if (currentTab != 0)
					currentTab--;
				tabHost.setCurrentTab(currentTab);
			}
		} catch (Exception e) {
			
		}

		return false;
	}

}
