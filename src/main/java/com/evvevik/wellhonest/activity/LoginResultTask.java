/*
 * Runnable that reacts to the login page's pendingUpdate result. It first closes and clears the
 * login progress if its dialog is showing, then empties the password field, and finally branches
 * on the error code to pick which dialog or failure handler to show.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.wellhonest.dialog.ChangePasswordDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

final class LoginResultTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  LoginResultTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    if ((this.loginPage.loginProgressDialog != null) && (this.loginPage.loginProgressDialog.isShowing())) {
      this.loginPage.loginProgressDialog.dismiss();
      LoginPageActivity.clearLoginProgress(this.loginPage);
    }
    this.loginPage.passwordEdit.setText("");
    // Code 10 shows a generic failure InfoDialog, 12 opens ChangePasswordDialog, and 13 shows a
    // suspended-user InfoDialog. Any other code except 11 passes the server's error message to
    // handleLoginFailed; code 11 shows nothing.
    switch (this.loginPage.pendingUpdate.getErrorCode())
    {
    default: 
      if (this.loginPage.pendingUpdate.getErrorCode() != 11) {
        LoginPageActivity.handleLoginFailed(this.loginPage, this.loginPage.pendingUpdate.getErrorMessage());
      }
      break;
    case 10: 
      InfoDialog failedDialog = new InfoDialog(this.loginPage);
      failedDialog.setSecondLine(this.loginPage.getString(R.string.login_failed_message));
      failedDialog.show();
      break;
    case 12: 
      // Dispatch listeners stay removed while the change-password dialog is open;
      // LoginPageDismissListener puts them back when it is dismissed.
      LoginPageActivity.removeDispatchListeners(this.loginPage);
      ChangePasswordDialog accountDialog = new ChangePasswordDialog(this.loginPage.context, this.loginPage.loginNameEdit.getText().toString());
      accountDialog.show();
      accountDialog.setOnDismissListener(new LoginPageDismissListener(this));
      break;
    case 13: 
      InfoDialog suspendedDialog = new InfoDialog(this.loginPage);
      
      suspendedDialog.setSecondLine(this.loginPage.getString(R.string.error_user_suspended));
      suspendedDialog.show();
    }
  }
}
