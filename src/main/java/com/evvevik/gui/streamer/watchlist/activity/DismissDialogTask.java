/*
 * Runnable that dismisses the activity's progress dialog only when it exists and is showing, so a
 * second run finds it hidden and does nothing.
 */
package com.evvevik.gui.streamer.watchlist.activity;

final class DismissDialogTask implements Runnable {
    
    final StreamingWatchlistPageActivity activity;
    
    DismissDialogTask(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
