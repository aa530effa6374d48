/*
 * Touch listener that, on both the press and the release of a touch, moves focus to the touched
 * view and marks its layout for a new pass.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {

    final StreamingWatchlistPageActivity activity;
    
    TouchFocusListener(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                v.requestFocus();
                v.forceLayout();
                break;
        }
        
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
