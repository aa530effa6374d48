/*
 * WebView picture listener that, on each new picture, closes the activity class's static progress
 * dialog and then runs the static onPictureReady.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissSyncListener implements WebView.PictureListener {
    final StreamingQuotePageActivity activity;

    PictureDismissSyncListener(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void onNewPicture(WebView view, Picture pic) {
        // Both steps depend on the dialog being non-null. Dismiss is called even when the dialog
        // is already hidden.
        if (StreamingQuotePageActivity.progressDialog != null) {
            StreamingQuotePageActivity.progressDialog.dismiss();
            StreamingQuotePageActivity.onPictureReady();
        }
    }
}
