/*
 * Runnable that passes the localized login_failed_message text to
 * LoginPageActivity.handleLoginFailed for the login page it was built with.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.wellhonest.mtrader.activity.R;

final class LoginFailedTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  LoginFailedTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    LoginPageActivity.handleLoginFailed(this.loginPage, this.loginPage.getText(R.string.login_failed_message).toString());
  }
}
