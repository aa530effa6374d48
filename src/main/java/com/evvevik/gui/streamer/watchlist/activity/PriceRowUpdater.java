/*
 * Runnable that fills one watchlist table row, chosen by index, from a BasicQuoteResponse. It
 * writes the last price, volume and turnover, then the change against the previous close from the
 * activity's quoteCache. Each cell's new text is compared with what it showed, and any difference
 * marks the row to flash. Only a row that already had a price gets its background recolored. Every
 * error is printed and caught, so a failure ends only this one update.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.util.registry.NumberFormatter;

final class PriceRowUpdater implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    private final BasicQuoteResponse item;
    private final int rowIndex;
    private final Activity hostActivity;
    
    PriceRowUpdater(StreamingWatchlistPageActivity activity, int rowIndex, BasicQuoteResponse item, Activity hostActivity) {
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.item = item;
        this.hostActivity = hostActivity;
    }
    
    @Override
    public final void run() {
        try {
            View row = activity.stockTable.getChildAt(rowIndex);
            // Set when any of the four cells gets different text; combined with update further
            // down to decide whether to recolor the background.
            boolean flash = false;

            TextView lastPriceView = (TextView)row.findViewById(R.id.lastPriceView);
            // A row that already shows a price is being updated; its first fill stays still.
            boolean update = lastPriceView.getText().length() > 0;
            String lastString = NumberFormatter.formatFloat(2, item.getPrice());
            // The comparison is on formatted strings, so a price change that formats to the same
            // text does not count as a change.
            if(lastPriceView.getText() == null || !lastString.equals(lastPriceView.getText().toString()))
                flash = true;       
            lastPriceView.setText(lastString);
            lastPriceView.setTextColor(Color.parseColor("#99D9FF"));
            
            TextView volumeView = (TextView)row.findViewById(R.id.traded_volume);
            String volumeString = NumberFormatter.formatLongByType(6, item.getVolume());
            if(volumeView.getText() == null || !volumeString.equals(volumeView.getText().toString()))
                flash = true;       
            volumeView.setText(volumeString);
            
            TextView turnoverView = (TextView)row.findViewById(R.id.turnoverView);
            // The cast to long truncates any fractional turnover toward zero before formatting.
            String turnoverString = NumberFormatter.formatLongByType(5, (long) item.getTurnover());
            if(turnoverView.getText() == null || !turnoverString.equals(turnoverView.getText().toString()))
                flash = true;       
            turnoverView.setText(turnoverString);
            
            TextView changeView = (TextView)row.findViewById(R.id.changeView);
            try {
                // Any failure fetching the snapshot or its previous close lands in the catch
                // below. The catch shows a zero change, keeps the old text color and does not mark
                // a flash.
                QuoteSnapshotResponse quoteItem = activity.quoteCache.get(item.getStockCode());
                float open = quoteItem.getPreviousClose();
                // A zero or negative previous close gives zero change and zero percentage.
                // Example: price 10.5 against close 10 gives diff 0.5 and percentage 0.5 / 10 *
                // 100 = 5.
                float diff = open > 0 ? (item.getPrice() - open) : 0;
                float percentage = open > 0 ? (diff/open * 100) : 0;
                String changeString = NumberFormatter.formatFloat(3, diff) + "(" + NumberFormatter.formatFloat(4, percentage) + "%)";
            
                if(changeView.getText() == null || !changeString.equals(changeView.getText().toString()))
                    flash = true;       
                changeView.setText(changeString);
                
                // The color follows the sign of diff: green above the close, red below, and white
                // when equal or when there is no usable close.
                if(diff > 0) {
                    changeView.setTextColor(Color.parseColor(ColorScheme.colorGreen));
                } else if (diff < 0) {
                    changeView.setTextColor(Color.parseColor(ColorScheme.colorRed));
                } else {
                    changeView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } catch (Exception ex) {
                changeView.setText("0.000(0.00%)");
                ex.printStackTrace();
            }       

            // Only updates flash; the first fill of a row stays still.
            if(update && flash) {
                // The background color depends on row parity, with one color for odd rows and
                // another for even rows.
                if(rowIndex%2 != 0) {
                    DrawableCache.getInstance().applyBackground(row, Color.parseColor("#131A28"));
                } else {
                    DrawableCache.getInstance().applyBackground(row, Color.parseColor("#2C3544"));
                }
                
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
