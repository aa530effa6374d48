/*
 * Runs one streamed quote batch on the thread of the handler it is posted to. It pushes matching
 * records into the local index adapter, refreshes the adapter's time stamp and closes the loading
 * dialog.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;

import java.util.ArrayList;

final class ConstituentUpdateRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	private final ResultItem resultItem;
	ConstituentUpdateRunnable(final SnapshotIndicesPageActivity activity, final ResultItem resultItem)
	{
		this.activity = activity;
		this.resultItem = resultItem;
	}
	@Override
	public final void run()
	{
		final SnapshotIndicesPageActivity me = activity;
		boolean isDataSetChanged = false;
		ArrayList<QuoteItem> dataList = resultItem.getRecords();
		for(QuoteItem item : dataList)
		{
			// Codes missing from the map that loadLocalIndices fills are ignored. The stamp below
			// changes only if at least one record in the batch matched.
			if(me.codePositionMap.containsKey(item.getCode())){
				me.groupAdapter.updateRecord(item, item.getCode());
				isDataSetChanged = true;
			}
		}
		if(isDataSetChanged)
		{
			String constiStamp = resultItem.getTimeStamp();
			if( constiStamp != null )
			{
				me.groupAdapter.setTimeStamp(me.getText( R.string.localTimeStampPrefix) + constiStamp);	
			}
		}
		
		if( me.progressDialog != null && me.progressDialog.isShowing() ) 
		{
			me.progressDialog.dismiss();
		}
	}
}
