/*
 * Runnable that takes an iterator of Integer stock keys and handles each key that stockRowIndex
 * maps to a row of stockTable. For each such key it writes the name from the ReferenceDataResponse
 * into that row's code cell, then calls checkAndSetVolumeTurnover for the key. Keys with no row
 * index are skipped.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.api.message.response.ReferenceDataResponse;

import java.util.Iterator;

final class CellTextUpdater implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    private final Iterator iterator;
    private final ReferenceDataResponse item;
    
    CellTextUpdater(StreamingWatchlistPageActivity activity, Iterator iterator, ReferenceDataResponse item) {
        this.activity = activity;
        this.iterator = iterator;
        this.item = item;
    }
    
    @Override
    public final void run() {
        while(iterator.hasNext()) {
            // Each element must be an Integer, because this cast is outside both try blocks; any
            // other type ends the run and the remaining keys are not handled.
            int key = ((Integer)iterator.next()).intValue();
            if(activity.stockRowIndex.containsKey(key)) {
                int rowIndex = activity.stockRowIndex.get(key).intValue();
                
                // Only a table that exists and has children is touched. An index past the last row
                // makes getChildAt return null, and the resulting exception is printed and that
                // key is skipped.
                if(activity.stockTable != null && activity.stockTable.getChildCount() != 0) {
                    try {
                        View row = activity.stockTable.getChildAt(rowIndex);
                        TextView cellTextView = (TextView)row.findViewById(R.id.code);             
                        try {
                            // If the name lookup throws, the cell is blanked rather than left
                            // showing an earlier name, and checkAndSetVolumeTurnover still runs
                            // for the key.
                            cellTextView.setText(item.getName(key));  
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            cellTextView.setText("");
                        }
                        activity.checkAndSetVolumeTurnover(key);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        
    }
}
