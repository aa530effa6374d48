/*
 * Applies one streamed chart image to the local index adapter on the handler thread, then
 * invalidates the expandable list so it is redrawn.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.quote.data.ImageItem;

final class QuoteUpdateRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	private final ImageItem imageItem;
	QuoteUpdateRunnable(final SnapshotIndicesPageActivity activity, final ImageItem item)
	{
		this.activity = activity;
		imageItem = item;
	}
	@Override
	public final void run()
	{
		final SnapshotIndicesPageActivity me = activity;
		me.groupAdapter.updateImage(imageItem);
		me.expandableList.invalidate();
	}
}
