package com.evvevik.gui.snapshot.watchlist.dialog;

/**
 * Waits one second on its own thread, then re-enables the submit button. If interrupted, the
 * button stays disabled.
 */
final class EnableButtonTask
  implements Runnable
{
  final AddStockDialog dialog;

  EnableButtonTask(AddStockDialog paramAddStockDialog)
  {
    this.dialog = paramAddStockDialog;
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(1000L);
      this.dialog.submitButton.setEnabled(true);
      return;
    }
    catch (InterruptedException localInterruptedException)
    {
    }
  }
}
