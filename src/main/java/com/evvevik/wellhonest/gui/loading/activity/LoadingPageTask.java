/*
 * Runnable that LoadingPageActivity posts with a delay; when run, it calls navigateNext on that
 * activity.
 */
package com.evvevik.wellhonest.gui.loading.activity;

final class LoadingPageTask implements Runnable
{
  final LoadingPageActivity activity;
  
  LoadingPageTask(LoadingPageActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.navigateNext();
  }
}
