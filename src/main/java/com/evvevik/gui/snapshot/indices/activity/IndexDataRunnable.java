/*
 * Turns world index data into rows for the world index list on the handler thread, then sets the
 * time stamp and closes the loading dialog. Rows come from buildRowData, so index names follow the
 * current display language.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.snapshot.indices.adapter.WorldIndexAdapter;
import com.evvevik.gui.snapshot.indices.model.WorldIndex;
import com.evvevik.gui.snapshot.indices.model.WorldIndexData;

import java.util.ArrayList;

final class IndexDataRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	private final WorldIndexData indexData;
	IndexDataRunnable(final SnapshotIndicesPageActivity activity, final WorldIndexData indexData)
	{
		this.activity = activity;
		this.indexData = indexData;
	}
	@Override
	public final void run()
	{
		if(indexData!=null) //not null
		{
			ArrayList<WorldIndex> indexInfoList = indexData.getIndices();
			 
			// A null or empty index list leaves the current adapter and list as they are.
			if( indexInfoList != null && !indexInfoList.isEmpty() )
			{
				final SnapshotIndicesPageActivity me = activity;
				// These four keys must match the keys buildRowData writes, and they map in order
				// onto the four view ids below.
				me.listAdapter = new WorldIndexAdapter(
			   		me,
			   		me.buildRowData(indexInfoList),
			   		R.layout.world_index_row,
			   		new String[] { 
							"streaming_world_index_page_index_name",
							"streaming_world_index_page_index_last",
							"streaming_world_index_page_index_change",
							"streaming_world_index_page_index_pct_change"},

			   		new int[] { SnapshotIndicesPageActivity.nameViewId, 
			   					SnapshotIndicesPageActivity.lastViewId, 
			   					SnapshotIndicesPageActivity.changeViewId,
			   					SnapshotIndicesPageActivity.pctChangeViewId
			   	});
			   	me.listAdapter.notifyDataSetChanged();
			   	me.listView.setAdapter(me.listAdapter);
		   }
		}
		
		String constiStamp = indexData != null ? indexData.getTimeStamp() : null;
		if( constiStamp != null )
		{
			// The received stamp only decides whether the text is set; the text itself comes from
			// a string resource.
			activity.listAdapter.setTimeStamp(
					activity.getText( R.string.worldTimeStamp ).toString());
		}

		if( activity.progressDialog != null && activity.progressDialog.isShowing() ) 
		{
			activity.progressDialog.dismiss();
		}
	}
}
