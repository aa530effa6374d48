/*
 * Dismiss listener that, while the activity still holds a progress dialog, detaches itself from
 * that dialog and then asks the activity to send its requests.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    
    final StreamingWatchlistPageActivity activity;
    
    DialogDismissListener(StreamingWatchlistPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(activity.progressDialog != null) {
            // Detaching first means a later dismiss of the same dialog does not send the requests
            // again.
            activity.progressDialog.setOnDismissListener(null);
            activity.sendRequests();
        }
    }
}
