/*
 * Runnable that swaps a new bitmap drawable into the activity's background image view and tells
 * the user with a toast. The view is read from the activity's field at run time, not when the
 * runnable is built.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;
import com.evvevik.wellhonest.mtrader.activity.R;

final class BackgroundApplier implements Runnable {
    final StreamingQuotePageActivity activity;

    private final BitmapDrawable drawable;

    BackgroundApplier(StreamingQuotePageActivity activity, BitmapDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    public final void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.background_image_updated), 2000).show();
        // Clears the old background drawable's callback before replacing it, so the outgoing
        // drawable no longer refers back to this view.
        this.activity.backgroundImageView.getBackground().setCallback(null);
        this.activity.backgroundImageView.setBackgroundDrawable(this.drawable);
        // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
        this.activity.backgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.activity.backgroundImageView.refreshDrawableState();
        // The view ends the swap enabled, whatever its state before.
        this.activity.backgroundImageView.setEnabled(true);
    }
}
