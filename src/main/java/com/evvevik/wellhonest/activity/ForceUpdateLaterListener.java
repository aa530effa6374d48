package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

import com.evvevik.tfa.core.ServerTimeSync;

final class ForceUpdateLaterListener
  implements DialogInterface.OnClickListener
{
  final ForceUpdateDialogTask task;
  
  ForceUpdateLaterListener(ForceUpdateDialogTask paramForceUpdateDialogTask) {
    this.task = paramForceUpdateDialogTask;
  }
  
  /**
   * Later dismisses the prompt, shows the loading dialog and starts the server time sync.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.task.loginPage.showLoadingDialog();
    ServerTimeSync.getInstance().start(this.task.loginPage.context);
  }
}
