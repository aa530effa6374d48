/*
 * Shows a loading layout for two seconds after each resume, then asks the shared Navigator to
 * launch the screen registered as 3 through a delayed LoadingPageTask. While resumed it registers
 * itself with Navigator under id 2 as a close listener. onClose unregisters it, cancels the
 * pending task and finishes, and the finished flag then makes any later restart finish at once.
 * Pausing cancels the pending task, so the activity moves on only after two seconds in the
 * foreground without a pause, and destroying it ends the whole process.
 */
package com.evvevik.wellhonest.gui.loading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;

public class LoadingPageActivity extends MTActivity implements CloseListener
{
  /**
   * Set only by onClose and read by onRestart, so an activity closed through Navigator never shows
   * the loading page again.
   */
  private boolean finished = false;
  
  /**
   * Created in onCreate, which runs before onResume and onPause use it; it runs LoadingPageTask,
   * and all of its pending posts are dropped on pause and on close.
   */
  private Handler handler = null;
  
  public LoadingPageActivity()
  {
    // The same id 2 is used to register and remove this activity as a Navigator listener in
    // onResume and onClose.
    super((short) 2);
  }
  
  /*
   * #########################################################################
   * Implementation for CloseListener 
   * #########################################################################
   */
  @Override
  public final void onClose()
  {
    Navigator.getInstance().removeListener(Short.valueOf((short) 2));
    finished = true;
    // Drops a pending LoadingPageTask so navigation cannot fire after the close.
    handler.removeCallbacksAndMessages(null);
    finish();
  }
  
  /*
   * #########################################################################
   * Implementation for MTActivity 
   * #########################################################################
   */
  @Override
  protected final void initViews()
  {
    
  }
  
  @Override
  protected final void loadData()
  {
    
  }
  
  @Override
  protected final void refreshView()
  {
    
  }
  
  @Override
  protected final void onLanguageChanged()
  {
    
  }
  
  public final void navigateNext()
  {
    Navigator.getInstance().launchActivity(this, Short.valueOf((short) 3));
  }

  /*
   * #########################################################################
   * Activity Callback Implementation
   * #########################################################################
   */

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(LoadingPageResources.Layout.mainLayout);
    super.onCreate(savedInstanceState);
    
    // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
    // LoadingPageTask runs on the UI thread.
    handler = new Handler();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Terminate the whole process once the loading page is destroyed
    Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
    Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Cancels the pending task; onResume posts a fresh one, so the 2000 ms wait restarts from zero
    // after every pause.
    handler.removeCallbacksAndMessages(null);

  }

  @Override
  public void onRestart()
  {
    super.onRestart();
    // After onClose, coming back to this activity closes it again instead of showing the
    // loading page.
    if(finished)
      finish();
  }

  @Override
  public void onResume()
  {
    Navigator.getInstance().addListener(Short.valueOf((short) 2), this);
    handler.postDelayed(new LoadingPageTask(this), 2000);      
    super.onResume();    
  }

  @Override
  public void onStart()
  {
    super.onStart();

  }

  @Override
  public void onStop()
  {
    super.onStop();    
  }
}
