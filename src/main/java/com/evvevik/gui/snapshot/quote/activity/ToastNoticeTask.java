/*
 * Shows the noticeToast string as a long toast on the context shared under
 * STREAMER_TAB_ACTIVITY_CONTEXT.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

final class ToastNoticeTask implements Runnable
{
    final SnapshotQuotePageActivity activity;
    
    ToastNoticeTask(final SnapshotQuotePageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Context context = (Context) ValueStore.getInstance().get(
                "STREAMER_TAB_ACTIVITY_CONTEXT");
        
        // Only the string lookup goes through the activity; the toast itself is attached to the
        // shared context.
        Toast toast = Toast.makeText(context, "" + activity.getText(R.string.noticeToast), Toast.LENGTH_LONG);
        toast.show();
    }
}
