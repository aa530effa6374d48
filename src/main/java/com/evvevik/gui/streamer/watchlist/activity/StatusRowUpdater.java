package com.evvevik.gui.streamer.watchlist.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.model.streaming.message.StatusMessage;
import com.evvevik.util.registry.NumberFormatter;

/**
 * Writes one side of a status pair into its row and shows the separator only when both sides have
 * text.
 */
final class StatusRowUpdater implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    private final StatusMessage item;
    private final int rowIndex;
    private final Activity hostActivity;
    
    StatusRowUpdater(StreamingWatchlistPageActivity activity, int rowIndex, StatusMessage item, Activity hostActivity) {
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.item = item;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void run() {
        try {
            View row = activity.stockTable.getChildAt(rowIndex);
        
            TextView statusAView = (TextView)row.findViewById(R.id.statusAView);
            TextView statusBView = (TextView)row.findViewById(R.id.statusBView);
            boolean flash = false;
            
            // Both sides use the same format style; isFirstSide picks which cell gets the value.
            String statusString = NumberFormatter.getInstance().format(7, item.getValue());
            
            if(item.isFirstSide()) {
                if(statusAView.getText() == null || !statusString.equals(statusAView.getText().toString()))
                    flash = true;       
                statusAView.setText(statusString);
            } else {
                if(statusBView.getText() == null || !statusString.equals(statusBView.getText().toString()))
                    flash = true;       
                statusBView.setText(statusString);
            }
            
            TextView separatorView = (TextView)row.findViewById(R.id.separatorView);
            // With either side empty the separator is hidden, so a lone value is not shown next to
            // a stray slash.
            if("".equalsIgnoreCase(statusAView.getText().toString()) || "".equalsIgnoreCase(statusBView.getText().toString())) {
                separatorView.setText("");
            } else {
                separatorView.setText("/");
            }
        
        
            // Flashes only on an update that changed the shown text, using the row's odd or even
            // color.
            if(item.isUpdate() && flash) {
                int statusColor = rowIndex%2 != 0 ? Color.parseColor("#131A28") : Color.parseColor("#2C3544");
                DrawableCache.getInstance().applyBackground(row, statusColor);                  
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
