/*
 * Runnable that shows a toast with the multiple_login_message text and then closes the login
 * page's progress dialog through dismissLoginProgress. The toast uses the separately passed
 * activity as its context, not the login page.
 */
package com.evvevik.wellhonest.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

final class MultipleLoginTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  private final Activity activity;
  
  MultipleLoginTask(LoginPageActivity paramLoginPageActivity, Activity paramActivity) {
    this.loginPage = paramLoginPageActivity;
    this.activity = paramActivity;
  }
  
  @Override
  public final void run()
  {
    CommonUtils.showToast((Context) this.activity, this.loginPage.getText(R.string.multiple_login_message).toString());
    this.loginPage.dismissLoginProgress();
  }
}
