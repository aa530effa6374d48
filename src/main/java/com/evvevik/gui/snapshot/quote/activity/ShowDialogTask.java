/*
 * Shows the shared disclaimer dialog on the context stored under STREAMER_TAB_ACTIVITY_CONTEXT,
 * hiding the keyboard first, and does nothing when no context is stored.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.registry.ValueStore;

final class ShowDialogTask implements Runnable
{
    final SnapshotQuotePageActivity activity;

    ShowDialogTask(final SnapshotQuotePageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Context context = (Context) ValueStore.getInstance().get(
                "STREAMER_TAB_ACTIVITY_CONTEXT");
        if (context != null)
        {
            KeyboardManager.getInstance().hideKeyboard();
            try
            {
                // The dialog is created once per activity and reused; the isShowing check stops a
                // second run from showing it again while it is open, and exceptions are only
                // printed.
                if (activity.disclaimerDialog == null)
                {
                    activity.disclaimerDialog = new DisclaimerDialog(context);
                }
                if (!activity.disclaimerDialog.isShowing())
                {
                    activity.disclaimerDialog.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
