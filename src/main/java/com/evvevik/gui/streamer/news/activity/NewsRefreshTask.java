/*
 * Runnable that NewsPage's onError posts to its Handler; it shows whatever choice list NewsStore
 * holds at the time it runs.
 */
package com.evvevik.gui.streamer.news.activity;

import com.evvevik.gui.widgets.NewsStore;

final class NewsRefreshTask implements Runnable {
	final StreamingNewsPageActivity activity;
	
	NewsRefreshTask(StreamingNewsPageActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.showNewsList(NewsStore.getChoiceList());
	}
}
