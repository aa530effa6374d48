package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.api.quote.response.QuoteSnapshotResponse;

/**
 * Gives the group of its index the previous close the change is measured against.
 */
final class IndexSnapshotTask implements Runnable {

	final StreamingIndicesPageActivity activity;
	private final QuoteSnapshotResponse quote;

	IndexSnapshotTask(StreamingIndicesPageActivity activity, QuoteSnapshotResponse quote) {
		this.activity = activity;
		this.quote = quote;
	}

	@Override
	public final void run() {
		if (quote != null && activity.isIndexTracked(quote.getStockCode())) {
			activity.indexGroupAdapter.setPreviousClose(quote.getPreviousClose(), activity.indexToPosition.get(quote.getStockCode()).intValue());
		}
	}
}
