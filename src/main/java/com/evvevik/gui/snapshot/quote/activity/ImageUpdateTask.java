/*
 * Swaps a loaded chart bitmap into the quote page's chart view and announces it with a toast; it
 * touches views, so it must run on the UI thread.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ImageUpdateTask implements Runnable
{
    final SnapshotQuotePageActivity activity;

    private final BitmapDrawable drawable;

    ImageUpdateTask(final SnapshotQuotePageActivity activity, final BitmapDrawable drawable)
    {
        this.activity = activity;

        this.drawable = drawable;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.chartImageToast),
                2000).show();

        // Clearing the old background's callback detaches that drawable from the view before it is
        // replaced; the view is enabled only after the new image is set.
        activity.chartView.getBackground().setCallback(null);
        activity.chartView.setBackgroundDrawable(drawable);
        activity.chartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.chartView.refreshDrawableState();
        activity.chartView.setEnabled(true);
    }
}
