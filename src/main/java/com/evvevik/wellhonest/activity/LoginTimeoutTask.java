/*
 * Runnable that blocks its own thread for 30 seconds before calling
 * LoginPageActivity.reconnectQuoteSession. Interrupting the thread during the wait returns without
 * reconnecting.
 */
package com.evvevik.wellhonest.activity;

final class LoginTimeoutTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  LoginTimeoutTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(30000L);
      LoginPageActivity.reconnectQuoteSession(this.loginPage);
    }
    catch (InterruptedException localInterruptedException) {}
  }
}
