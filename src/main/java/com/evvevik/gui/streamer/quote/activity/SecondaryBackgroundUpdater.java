/*
 * Runnable that casts its stored object to a BitmapDrawable and passes it, with the activity's
 * secondary background view, to the activity's static applyBackground.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;

final class SecondaryBackgroundUpdater implements Runnable {
    final StreamingQuotePageActivity activity;

    private final Object drawable;

    SecondaryBackgroundUpdater(StreamingQuotePageActivity activity, Object drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    public final void run() {
        // Throws ClassCastException if the stored object is not a BitmapDrawable.
        StreamingQuotePageActivity.applyBackground((BitmapDrawable) drawable, this.activity.secondaryBackgroundView);
    }
}
