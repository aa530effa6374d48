/*
 * Runnable that closes the login progress through dismissLoginProgress and then turns an error
 * response into a SingleButtonDialog. The dialog is stored in the login page's tfaHelper and shown
 * at once.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.tfa.auth.ErrorMessages;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

final class TfaResultTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  private final ErrorResponse response;
  
  TfaResultTask(LoginPageActivity paramLoginPageActivity, ErrorResponse paramErrorResponse) {
    this.loginPage = paramLoginPageActivity;
    this.response = paramErrorResponse;
  }
  
  @Override
  public final void run()
  {
    this.loginPage.dismissLoginProgress();
    // A known code looks up a title resource id in errorTitles and a message resource id in
    // errorMessages. errorMessages must hold every code that errorTitles holds, because its value
    // is unboxed without a check. A code absent from errorTitles instead shows the unknown-error
    // text with that number filled in, plus a confirm label and no title.
    if (ErrorMessages.errorTitles.containsKey(this.response.getCode()))
    {
      this.loginPage.tfaHelper = new SingleButtonDialog(this.loginPage.context, (byte)112, null, ErrorMessages.errorTitles.get(Integer.valueOf(this.response.getCode())).intValue(), ErrorMessages.errorMessages.get(Integer.valueOf(this.response.getCode())).intValue());
      this.loginPage.tfaHelper.show();
    }
    else
    {
      this.loginPage.tfaHelper = new SingleButtonDialog(this.loginPage.context, (byte)116, null, null, this.loginPage.getString(R.string.tfa_dialog_auth_fail_unknown_error, Integer.valueOf(this.response.getCode())), this.loginPage.getString(R.string.tfa_btn_confirm));
      this.loginPage.tfaHelper.show();
    }
  }
}
