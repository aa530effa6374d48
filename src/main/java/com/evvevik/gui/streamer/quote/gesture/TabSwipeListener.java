/*
 * Turns horizontal flings into tab changes on a TabHost, keeping its own tab index within 0 to 2
 * instead of reading the current tab from the host.
 */
package com.evvevik.gui.streamer.quote.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

public final class TabSwipeListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * Starts at the middle tab, 1, and resetTab() restores that value. The index is never read
     * back from the host, so it no longer matches the host if the tab changes by any other means.
     */
    private int tabIndex;
    private TabHost tabHost;
    
    public TabSwipeListener(final TabHost tabHost)
    {
        super();
        this.tabIndex = 1;
        this.tabHost = null;
        this.tabHost = tabHost;
    }
    
    public final void resetTab()
    {
        this.tabIndex = 1;
    }
    
    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY)
    {
        final TabHost tabHost = this.tabHost;
        try
        {
            // A fling that travels more than 250 px vertically is ignored as not horizontal.
            if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f)
            {
                return false;
            }
            // A right-to-left swipe of more than 120 px at more than 200 px/s moves to the next
            // tab, stopping at 2. The mirrored left-to-right case below moves back, stopping at 0.
            if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(velocityX) > 200.0f)
            {
                if (this.tabIndex != 2)
                {
                    ++this.tabIndex;
                }
                tabHost.setCurrentTab(this.tabIndex);
                return false;
            }
            if (motionEvent2.getX() - motionEvent.getX() > 120.0f && Math.abs(velocityX) > 200.0f)
            {
                if (this.tabIndex != 0)
                {
                    --this.tabIndex;
                }
                tabHost.setCurrentTab(this.tabIndex);
            }
        }
        catch (Exception ex)
        {}
        // Always returns false, so the fling is not reported as consumed; any exception from
        // setCurrentTab is swallowed.
        return false;
    }
}
