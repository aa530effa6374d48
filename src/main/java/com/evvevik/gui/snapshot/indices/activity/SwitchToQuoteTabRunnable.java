package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.util.anim.Animations;

/**
 * Flips the detail view back to the list, then moves the parent tab bar to the streaming quote
 * tab.
 */
final class SwitchToQuoteTabRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	SwitchToQuoteTabRunnable(final SnapshotIndicesPageActivity activity)
	{
		this.activity = activity; 
	}
	@Override
	public final void run()
	{
		activity.viewFlipper.setInAnimation(Animations.slideInFromLeft());
		activity.viewFlipper.setOutAnimation(Animations.slideOutToRight());
		activity.viewFlipper.showPrevious();
		
    	activity.parentTab.getActivity().getTabBar().
		getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
    	activity.parentTabHost.setCurrentTabByTag("streaming_quote");
	}
}
