/*
 * Update-now handler for ShowForceUpdateDialogTask's dialog. It opens the app link from the parent
 * activity's authResult through an ACTION_VIEW intent started from that activity's context, then
 * drops the activity's alertDialog reference so a later prompt does not try to dismiss it.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateLinkClickListener
  implements DialogInterface.OnClickListener
{
  final ShowForceUpdateDialogTask parent;
  
  UpdateLinkClickListener(ShowForceUpdateDialogTask paramShowForceUpdateDialogTask) {
    this.parent = paramShowForceUpdateDialogTask;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.parent.activity.authResult.getAppLink()));
    this.parent.activity.context.startActivity(localIntent);
    this.parent.activity.alertDialog = null;
  }
}
