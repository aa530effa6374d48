/*
 * Runnable that casts its stored object to a BitmapDrawable and passes it, with the activity's
 * primary background view, to the activity's static applyBackground.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;

final class BackgroundImageUpdater implements Runnable {
    final StreamingQuotePageActivity activity;

    private final Object drawable;

    BackgroundImageUpdater(StreamingQuotePageActivity activity, Object drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    public final void run() {
        // The cast throws ClassCastException if the stored object is not a BitmapDrawable.
        StreamingQuotePageActivity.applyBackground((BitmapDrawable) drawable, this.activity.primaryBackgroundView);
    }
}
