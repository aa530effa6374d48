/*
 * Blanks the eight text cells of the watchlist table rows: code, last price, change, bid, spread,
 * ask, volume and turnover. The rows stay in place, so the row updaters can refill them by the
 * same index.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

final class ClearRowsTask implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    ClearRowsTask(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // The bound leaves the last child untouched: with 5 children, indices 0 to 3 are cleared,
        // and an empty table gives a bound of -1, so nothing runs. Each child cleared must be a
        // TableRow holding all eight views, since nothing here catches a cast or lookup error.
        for(int i = 0; i < activity.stockTable.getChildCount() - 1; i++) {
            TableRow row = (TableRow)activity.stockTable.getChildAt(i);
            
            TextView cellTextView = (TextView)row.findViewById(R.id.code);
            cellTextView.setText("");
                
            TextView lastPriceView = (TextView)row.findViewById(R.id.lastPriceView);
            lastPriceView.setText("");
            
            TextView changeView = (TextView)row.findViewById(R.id.changeView);
            changeView.setText("");
        
            TextView statusAView = (TextView)row.findViewById(R.id.bid_price);
            statusAView.setText("");
            
            TextView separatorView = (TextView)row.findViewById(R.id.spread);
            separatorView.setText("");
            
            TextView statusBView = (TextView)row.findViewById(R.id.ask_price);
            statusBView.setText("");
            
            TextView volumeView = (TextView)row.findViewById(R.id.traded_volume);
            volumeView.setText("");
            
            TextView turnoverView = (TextView)row.findViewById(R.id.turnoverView);
            turnoverView.setText("");
        }
    }
}
