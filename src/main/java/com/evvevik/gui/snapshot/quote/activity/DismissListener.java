/*
 * Dismiss callback that clears the quote page's shared static progress dialog.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
    final SnapshotQuotePageActivity activity;

    DismissListener(final SnapshotQuotePageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        if (SnapshotQuotePageActivity.progressDialog != null)
        {
            // The listener is detached before the reference is cleared, so the old dialog no
            // longer holds this callback; with no static dialog set this does nothing.
            SnapshotQuotePageActivity.progressDialog.setOnDismissListener(null);
            SnapshotQuotePageActivity.clearProgressDialog();
        }
    }
}
