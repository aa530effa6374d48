/*
 * Turns a failed account refresh, carried as an ErrorResponse2, into feedback on the settings
 * page. run() works through the activity's shared progressDialog field and then shows the message
 * in a toast. It uses hostActivity as the Context, so the toast comes from that activity.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.util.helper.CommonUtils;

/**
 * Runnable that closes the settings page's progress dialog, clears that field, then
 * shows the ErrorResponse2 message as a toast.
 */
final class TradeAccountRefreshTask
  implements Runnable
{
  final TradeInsideSettingsPageActivity outerActivity;
  private final Activity hostActivity;
  private final ErrorResponse2 tradeData;

  TradeAccountRefreshTask(TradeInsideSettingsPageActivity paramTradeInsideSettingsPageActivity, Activity paramActivity, ErrorResponse2 paramErrorResponse2)
  {
    this.outerActivity = paramTradeInsideSettingsPageActivity;
    this.hostActivity = paramActivity;
    this.tradeData = paramErrorResponse2;
  }

  @Override
  public final void run()
  {
    // The dialog is dismissed before the field is set to null, so the activity never keeps a
    // handle to a dialog that is already closed.
    CommonUtils.dismissDialog(this.outerActivity.progressDialog);
    this.outerActivity.progressDialog = null;
    CommonUtils.showToast((Context) this.hostActivity, this.tradeData.getErrorMessage());
  }
}
