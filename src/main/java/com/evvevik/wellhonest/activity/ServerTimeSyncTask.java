/*
 * Runnable that passes a fixed time-service endpoint to the shared TimeSync instance's parse
 * method, so the work runs on whichever thread executes it.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.wellhonest.timesync.TimeSync;

final class ServerTimeSyncTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  ServerTimeSyncTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    TimeSync.getInstance().parse("https://xml.timeservice.example/Xml/StaticInfo/GetTime.ashx");
  }
}
