package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.quote.data.ImageItem;

/**
 * Puts a chart image into the child row of the index it was asked for (by code).
 */
final class ChartImageUpdateTask implements Runnable {

	final StreamingIndicesPageActivity activity;
	private final ImageItem item;

	ChartImageUpdateTask(StreamingIndicesPageActivity activity, ImageItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		if (item != null && activity.indexGroupAdapter != null) {
			activity.indexGroupAdapter.setChart(item.getName(), item.getBitmap());
		}
	}
}
