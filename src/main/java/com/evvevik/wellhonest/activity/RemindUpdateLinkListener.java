/*
 * Update-now handler for the reminder dialog. It launches an ACTION_VIEW intent for the app link
 * in the login page's authResult, then clears the page's alertDialog reference without dismissing
 * the dialog.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RemindUpdateLinkListener
  implements DialogInterface.OnClickListener
{
  final RemindUpdateDialogTask task;
  
  RemindUpdateLinkListener(RemindUpdateDialogTask paramRemindUpdateDialogTask) {
    this.task = paramRemindUpdateDialogTask;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.task.loginPage.authResult.getAppLink()));
    this.task.loginPage.context.startActivity(localIntent);
    this.task.loginPage.alertDialog = null;
  }
}
