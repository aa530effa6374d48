/*
 * Runnable that closes the login page's progress dialog if it is showing, then shows a
 * SingleActionDialog on the given activity with the ActionCallback it was built with. Unlike
 * LoginResultTask, it does not call clearLoginProgress.
 */
package com.evvevik.wellhonest.activity;

import android.app.Activity;

import com.evvevik.gui.dialog.SingleActionDialog;
import com.evvevik.gui.callback.ActionCallback;

final class ShowNoticeTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  private final Activity activity;
  private final ActionCallback message;
  
  ShowNoticeTask(LoginPageActivity paramLoginPageActivity, Activity paramActivity, ActionCallback paramMessage) {
    this.loginPage = paramLoginPageActivity;
    this.activity = paramActivity;
    this.message = paramMessage;
  }
  
  @Override
  public final void run()
  {
    if ((this.loginPage.loginProgressDialog != null) && (this.loginPage.loginProgressDialog.isShowing())) {
      this.loginPage.loginProgressDialog.dismiss();
    }
    new SingleActionDialog(this.activity, this.message).show();
  }
}
