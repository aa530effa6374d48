package com.evvevik.mtrader.gui.setting.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.util.helper.CommonUtils;

/**
 * Runnable for an SsmErrorResponse: closes the settings page's progress dialog, calls access$700,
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
    TradeInsideSettingsPageActivity.access$700(this.outerActivity);
    // The text comes from getErrorMessage(), as in the ErrorResponse2 task.
    CommonUtils.showToast((Context) this.hostActivity, this.settingsData.getErrorMessage());
  }
}
