package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.api.quote.response.BasicQuoteResponse;

/**
 * Writes a price push into the group of its index; pushes for other instruments are dropped.
 */
final class QuoteUpdateTask implements Runnable {

	final StreamingIndicesPageActivity activity;
	private final BasicQuoteResponse response;

	QuoteUpdateTask(StreamingIndicesPageActivity activity, BasicQuoteResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public final void run() {
		if (response != null && activity.isIndexTracked(response.getStockCode())) {
			activity.indexGroupAdapter.updateQuote(response, activity.indexToPosition.get(response.getStockCode()).intValue());
		}
	}
}
