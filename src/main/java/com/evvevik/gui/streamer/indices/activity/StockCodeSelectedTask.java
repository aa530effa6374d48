package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.gui.widgets.ColumnSplitter;

/**
 * Opens the code the constituent page chose (already in ValueStore) in the Quote page.
 */
final class StockCodeSelectedTask implements Runnable {

	final StreamingIndicesPageActivity activity;

	StockCodeSelectedTask(StreamingIndicesPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
		activity.parentTabHost.setCurrentTabByTag("streaming_quote");
	}
}
