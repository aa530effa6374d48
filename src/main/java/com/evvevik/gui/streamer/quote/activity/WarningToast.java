/*
 * Runnable that shows the activity's warning message as a long toast. The toast uses the context
 * stored in ValueStore under the streamer tab key, not the activity.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

final class WarningToast implements Runnable {
    final StreamingQuotePageActivity activity;

    WarningToast(StreamingQuotePageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Adding an empty string turns getText's CharSequence into a String before it reaches
        // makeText.
        Toast.makeText((Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), "" + this.activity.getText(R.string.warning_message), Toast.LENGTH_LONG).show();
    }
}
