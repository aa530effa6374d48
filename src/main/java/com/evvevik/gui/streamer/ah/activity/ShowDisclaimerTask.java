/*
 * Opens the DisclaimerDialog for StreamingAHPageActivity.showDisclaimer, which posts this task
 * through its handler rather than showing the dialog from the JavaScript bridge call.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.content.Context;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.registry.ValueStore;

final class ShowDisclaimerTask
  implements Runnable
{
  final StreamingAHPageActivity activity;

  ShowDisclaimerTask(StreamingAHPageActivity paramStreamingAHPageActivity)
  {
    this.activity = paramStreamingAHPageActivity;
  }

  @Override
  public final void run()
  {
    Context localContext = (Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
    // With no Context stored under that key, nothing is shown.
    if (localContext != null)
    {
      // The app keyboard is hidden before the dialog opens.
      KeyboardManager.getInstance().hideKeyboard();
      try
      {
        new DisclaimerDialog(localContext).show();
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
