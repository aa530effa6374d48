/*
 * WebView picture callback that dismisses and forgets the quote page's shared progress dialog.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissListenerD implements WebView.PictureListener
{
    final SnapshotQuotePageActivity activity;

    PictureDismissListenerD(final SnapshotQuotePageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onNewPicture(WebView view, Picture picture)
    {
        // The null check keeps repeated picture callbacks from dismissing a dialog that is already
        // cleared.
        if (SnapshotQuotePageActivity.progressDialog != null)
        {
            SnapshotQuotePageActivity.progressDialog.dismiss();
            SnapshotQuotePageActivity.clearProgressDialog();
        }
    }
}
