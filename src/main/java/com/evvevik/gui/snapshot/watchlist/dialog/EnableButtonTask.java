package com.evvevik.gui.snapshot.watchlist.dialog;

/**
 * Re-enables the submit button; posted to the UI thread a second after the tap.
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
    this.dialog.submitButton.setEnabled(true);
  }
}
