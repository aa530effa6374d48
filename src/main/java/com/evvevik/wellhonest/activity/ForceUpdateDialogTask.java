/*
 * Runnable that replaces any dialog held in the login page's alertDialog with a non-cancelable
 * update prompt. Its message comes from a string resource with @1 replaced by the page's
 * fullVersion and @2 by the version from authResult. Its two buttons hand control to
 * ForceUpdateLaterListener and ForceUpdateLinkListener, each of which is given this task so it can
 * reach the same login page.
 */
package com.evvevik.wellhonest.activity;

import android.app.AlertDialog;

import com.evvevik.wellhonest.mtrader.activity.R;

final class ForceUpdateDialogTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  ForceUpdateDialogTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    // The old dialog is dismissed before the field is overwritten, so only one prompt stays on
    // screen.
    if (this.loginPage.alertDialog != null) {
      this.loginPage.alertDialog.dismiss();
    }
    String str1 = this.loginPage.context.getString(R.string.login_page_version_force_update_tmw_msg).replace("@1", this.loginPage.fullVersion);
    
    String str2 = str1.replace("@2", this.loginPage.authResult.getVersion());
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.loginPage.context);
    localBuilder.setTitle(R.string.login_page_version_update_title);
    // Because it is not cancelable, back or an outside touch cannot close it. Note that the
    // positive button carries the "later" label and the negative button the "now" label.
    localBuilder.setMessage(str2).setCancelable(false).setPositiveButton(R.string.login_page_version_update_later, new ForceUpdateLaterListener(this)).setNegativeButton(R.string.login_page_version_update_now, new ForceUpdateLinkListener(this));
    
    this.loginPage.alertDialog = localBuilder.create();
    this.loginPage.alertDialog.show();
  }
}
