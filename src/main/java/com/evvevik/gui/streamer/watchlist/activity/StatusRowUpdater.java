/*
 * Runnable that writes the bid and ask prices from a ChartResponse into the two price cells of one
 * table row. It then shows a slash between them only when both cells hold text. A changed cell
 * marks a flash, and the row background is recolored only if either cell had text before the run.
 * Errors are printed and end the run.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.util.registry.NumberFormatter;

final class StatusRowUpdater implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    private final ChartResponse item;
    private final int rowIndex;
    private final Activity hostActivity;
    
    StatusRowUpdater(StreamingWatchlistPageActivity activity, int rowIndex, ChartResponse item, Activity hostActivity) {
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.item = item;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void run() {
        try {
            // An out-of-range rowIndex gives a null row; the resulting exception is printed by the
            // outer catch.
            View row = activity.stockTable.getChildAt(rowIndex);
        
            TextView statusAView = (TextView)row.findViewById(R.id.bid_price);
            TextView statusBView = (TextView)row.findViewById(R.id.ask_price);
            // Set when either price cell receives text different from what it showed.
            boolean flash = false;
            // A row that already shows a side is being updated; its first fill stays still.
            boolean update = statusAView.getText().length() > 0 || statusBView.getText().length() > 0;
            
            for(int side = 0; side < 2; side++) {
            // Both sides use the same format style; side 0 (bid) goes to the first cell, side 1
            // (ask) to the second.
            String statusString = NumberFormatter.formatFloat(7, side == 0 ? item.getBid() : item.getAsk());
            
            if(side == 0) {
                if(statusAView.getText() == null || !statusString.equals(statusAView.getText().toString()))
                    flash = true;       
                statusAView.setText(statusString);
            } else {
                if(statusBView.getText() == null || !statusString.equals(statusBView.getText().toString()))
                    flash = true;       
                statusBView.setText(statusString);
            }
            }
            
            TextView separatorView = (TextView)row.findViewById(R.id.spread);
            // Both cells were just set from formatted values, so the slash is blank only when one
            // of those formatted strings is empty.
            if("".equalsIgnoreCase(statusAView.getText().toString()) || "".equalsIgnoreCase(statusBView.getText().toString())) {
                separatorView.setText("");
            } else {
                separatorView.setText("/");
            }
        
        
            if(update && flash) {
                // Odd rows get one background color and even rows the other, the same pair the
                // price row updater uses.
                int statusColor = rowIndex%2 != 0 ? Color.parseColor("#131A28") : Color.parseColor("#2C3544");
                DrawableCache.getInstance().applyBackground(row, statusColor);                  
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
