package com.evvevik.mtrader.gui.setting.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.util.helper.CommonUtils;

/**
 * Runnable for an SsmErrorResponse: closes the settings page's progress dialog, clears that field,
 * then shows the response's error message as a toast.
 */
final class TradeSettingsRefreshTask
  implements Runnable
{
  final TradeInsideSettingsPageActivity outerActivity;
  private final Activity hostActivity;
  private final SsmErrorResponse settingsData;

  TradeSettingsRefreshTask(TradeInsideSettingsPageActivity paramTradeInsideSettingsPageActivity, Activity paramActivity, SsmErrorResponse paramSsmErrorResponse)
  {
    this.outerActivity = paramTradeInsideSettingsPageActivity;
    this.hostActivity = paramActivity;
    this.settingsData = paramSsmErrorResponse;
  }

  @Override
  public final void run()
  {
    CommonUtils.dismissDialog(this.outerActivity.progressDialog);
    this.outerActivity.progressDialog = null;
    // The text comes from getErrorMessage(), as in the ErrorResponse2 task.
    CommonUtils.showToast((Context) this.hostActivity, this.settingsData.getErrorMessage());
  }
}
