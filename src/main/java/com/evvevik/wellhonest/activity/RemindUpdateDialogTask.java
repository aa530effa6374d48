/*
 * Runnable that replaces any current login page dialog with a non-cancelable update reminder built
 * from a resource template with four placeholders. @1 becomes the page's fullVersion, @2 the
 * version from authResult, @3 the formatted expiryDate and @4 daysLeftText. Later closes it
 * through RemindLaterListener; update now opens the app link through RemindUpdateLinkListener.
 */
package com.evvevik.wellhonest.activity;

import android.app.AlertDialog;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.text.SimpleDateFormat;

final class RemindUpdateDialogTask
  implements Runnable
{
  final LoginPageActivity loginPage;
  
  RemindUpdateDialogTask(LoginPageActivity paramLoginPageActivity) {
    this.loginPage = paramLoginPageActivity;
  }
  
  @Override
  public final void run()
  {
    if (this.loginPage.alertDialog != null) {
      this.loginPage.alertDialog.dismiss();
    }
    String str1 = this.loginPage.context.getResources().getString(R.string.login_page_version_force_update_remain_msg).replace("@1", this.loginPage.fullVersion);
    
    String str2 = str1.replace("@2", this.loginPage.authResult.getVersion());
    // sessionMode 0 formats the date as abbreviated month, day and year. Any other mode builds the
    // pattern from localized year, month and day suffix strings, as in yyyy + year + MM + month +
    // dd + day. Those suffixes go into the pattern unquoted, so they must not contain ASCII
    // letters, which SimpleDateFormat would read as fields. Month names follow the default locale
    // that BeforeLoginBaseActivity sets.
    if (this.loginPage.sessionMode == 0) {
      str2 = str2.replace("@3", new SimpleDateFormat("MMM dd, yyyy").format(this.loginPage.expiryDate));
    }
    else
    {
      String str3 = this.loginPage.context.getResources().getString(R.string.login_page_version_update_year);
      String str4 = this.loginPage.context.getResources().getString(R.string.login_page_version_update_month);
      String str5 = this.loginPage.context.getResources().getString(R.string.login_page_version_update_day);
      str2 = str2.replace("@3", new SimpleDateFormat("yyyy" + str3 + "MM" + str4 + "dd" + str5).format(this.loginPage.expiryDate));
    }
    str2 = str2.replace("@4", this.loginPage.daysLeftText);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.loginPage.context);
    localBuilder.setTitle(R.string.login_page_version_update_title);
    localBuilder.setMessage(str2).setCancelable(false).setPositiveButton(R.string.login_page_version_update_later, new RemindLaterListener(this)).setNegativeButton(R.string.login_page_version_update_now, new RemindUpdateLinkListener(this));
    
    this.loginPage.alertDialog = localBuilder.create();
    this.loginPage.alertDialog.show();
  }
}
