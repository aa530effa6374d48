package com.evvevik.wellhonest.activity;

import android.app.Activity;

import com.evvevik.gui.dialog.SingleActionDialog;
import com.evvevik.gui.callback.ActionCallback;

final class ShowNoticeTaskAlt
  implements Runnable
{
  final LoginPageActivity loginPage;
  private final Activity activity;
  private final ActionCallback message;
  
  ShowNoticeTaskAlt(LoginPageActivity paramLoginPageActivity, Activity paramActivity, ActionCallback paramMessage) {
    this.loginPage = paramLoginPageActivity;
    this.activity = paramActivity;
    this.message = paramMessage;
  }
  
  @Override
  public final void run()
  {
    // Same steps as ShowNoticeTask: closes the login progress dialog if it is showing, then shows
    // the notice on the given activity.
    if ((this.loginPage.loginProgressDialog != null) && (this.loginPage.loginProgressDialog.isShowing())) {
      this.loginPage.loginProgressDialog.dismiss();
    }
    new SingleActionDialog(this.activity, this.message).show();
  }
}
