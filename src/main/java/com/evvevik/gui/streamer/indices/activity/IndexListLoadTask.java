/*
 * Runnable posted by onIndexListReceived when a world index list arrives. When run on the
 * handler's thread, it turns the bunch's indices into row maps through the activity's
 * buildIndexRows. It wraps those maps in a new IndexListAdapter and installs the adapter on the
 * world index list view.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.streamer.indices.adapter.IndexListAdapter;
import com.evvevik.gui.streamer.indices.model.IndexDataBunch;
import com.evvevik.gui.streamer.indices.model.IndexInfo;

import java.util.ArrayList;

final class IndexListLoadTask implements Runnable {

	final StreamingIndicesPageActivity activity;
	
	private final IndexDataBunch indexList;

	IndexListLoadTask(StreamingIndicesPageActivity activity, IndexDataBunch indexDataBunch)
    {
      super();
      this.activity = activity;
      this.indexList = indexDataBunch;
    }
    
	@Override
	public final void run() {
		ArrayList<IndexInfo> indicesList = this.indexList.getIndices();
		
		// A null or empty list returns early, so the rows shown before stay on screen instead of
		// being cleared.
		if(indicesList == null || indicesList.isEmpty()) {
			return;
		}

		// The key array and the view-id array are matched by position: the first key fills the
		// name view, the second the last price, and so on. Reordering one array without the other
		// swaps columns.
		activity.indexAdapter = new IndexListAdapter(activity, activity.buildIndexRows(indicesList), R.layout.streaming_world_index_row,
	                                   new String[] { "streaming_world_index_page_index_name",
	                                                  "streaming_world_index_page_index_last",
	                                                  "streaming_world_index_page_index_change",
	                                                  "streaming_world_index_page_index_pct_change"},
	                                   new int[] { StreamingIndicesPageActivity.itemNameViewId,
	                                               StreamingIndicesPageActivity.itemLastViewId,
	                                               StreamingIndicesPageActivity.itemChangeViewId,
	                                               StreamingIndicesPageActivity.itemPctChangeViewId });

	    activity.indexAdapter.notifyDataSetChanged();
	    activity.indexListView.setAdapter(activity.indexAdapter);
	}

}
