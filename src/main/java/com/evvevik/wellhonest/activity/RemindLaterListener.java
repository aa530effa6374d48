/*
 * Later button handler for the update reminder. It only dismisses the dialog; unlike
 * ForceUpdateLaterListener, it shows no loading dialog and starts no server time sync.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

final class RemindLaterListener
  implements DialogInterface.OnClickListener
{
  final RemindUpdateDialogTask task;
  
  RemindLaterListener(RemindUpdateDialogTask paramRemindUpdateDialogTask) {
    this.task = paramRemindUpdateDialogTask;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
