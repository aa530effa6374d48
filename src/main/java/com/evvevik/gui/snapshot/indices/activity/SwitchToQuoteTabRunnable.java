/*
 * Leaves the constituent page once a stock code is chosen in the web view. It flips the local
 * index flipper back to the list, clicks the parent tab group child at the index ColumnSplitter
 * gives for column 2, then selects the streaming quote tab.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.util.animation.AnimationFactory;

final class SwitchToQuoteTabRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	SwitchToQuoteTabRunnable(final SnapshotIndicesPageActivity activity)
	{
		this.activity = activity; 
	}
	@Override
	public final void run()
	{
		activity.viewFlipper.setInAnimation(AnimationFactory.slideInFromLeft());
		activity.viewFlipper.setOutAnimation(AnimationFactory.slideOutToRight());
		activity.viewFlipper.showPrevious();
		
    	activity.parentTab.getActivity().getTabGroup().
		getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
    	activity.parentTabHost.setCurrentTabByTag("streaming_quote");
	}
}
