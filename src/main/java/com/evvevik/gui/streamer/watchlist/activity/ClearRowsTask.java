package com.evvevik.gui.streamer.watchlist.activity;

import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.gui.resource.ids.ResourceIds;

/**
 * Blanks the value cells of every table row so new data can be filled in.
 */
final class ClearRowsTask implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    ClearRowsTask(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Stops before the last child, which is left as it is.
        for(int i = 0; i < activity.stockTable.getChildCount() - 1; i++) {
            TableRow row = (TableRow)activity.stockTable.getChildAt(i);
            
            // The row's label and numeric cells are cleared in turn; each findViewById must find
            // its view or the task throws.
            TextView cellTextView = (TextView)row.findViewById(ResourceIds.cellTextView);
            cellTextView.setText("");
                
            TextView lastPriceView = (TextView)row.findViewById(ResourceIds.lastPriceView);
            lastPriceView.setText("");
            
            TextView changeView = (TextView)row.findViewById(ResourceIds.changeView);
            changeView.setText("");
        
            TextView statusAView = (TextView)row.findViewById(ResourceIds.statusAView);
            statusAView.setText("");
            
            TextView separatorView = (TextView)row.findViewById(ResourceIds.separatorView);
            separatorView.setText("");
            
            TextView statusBView = (TextView)row.findViewById(ResourceIds.statusBView);
            statusBView.setText("");
            
            TextView volumeView = (TextView)row.findViewById(ResourceIds.volumeView);
            volumeView.setText("");
            
            TextView turnoverView = (TextView)row.findViewById(ResourceIds.turnoverView);
            turnoverView.setText("");
        }
    }
}
