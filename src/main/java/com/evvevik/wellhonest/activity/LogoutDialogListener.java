/*
 * Dialog click handler owned by a ShowForceUpdateDialogTask. Whichever button it is attached to, a
 * click only calls Navigator's notifyListeners and leaves the dialog itself alone.
 */
package com.evvevik.wellhonest.activity;

import android.content.DialogInterface;

import com.evvevik.util.registry.Navigator;

final class  LogoutDialogListener
  implements DialogInterface.OnClickListener
{
  final ShowForceUpdateDialogTask parent;
  
  LogoutDialogListener(ShowForceUpdateDialogTask paramShowForceUpdateDialogTask) {
    this.parent = paramShowForceUpdateDialogTask;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Navigator.getInstance().notifyListeners();
  }
}
