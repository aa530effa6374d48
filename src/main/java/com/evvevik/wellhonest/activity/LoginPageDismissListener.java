/*
 * Dismiss handler for the change-password dialog opened by LoginResultTask; it re-adds the login
 * page's dispatch listeners that LoginResultTask removed before showing that dialog.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

final class LoginPageDismissListener
  implements DialogInterface.OnDismissListener
{
  final LoginResultTask task;
  
  LoginPageDismissListener(LoginResultTask paramLoginResultTask) {
    this.task = paramLoginResultTask;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    LoginPageActivity.addDispatchListeners(this.task.loginPage);
  }
}
