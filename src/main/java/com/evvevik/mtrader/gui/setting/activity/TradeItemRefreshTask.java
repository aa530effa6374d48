/*
 * Turns a failed item refresh into feedback on the settings page. Unlike the ErrorResponse2
 * variant, it reads the text with getMessage(). It also closes and forgets the activity's shared
 * progressDialog before toasting through hostActivity.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.util.helper.CommonUtils;

/**
 * Runnable for an ErrorResponse: closes the progress dialog, clears that field, then shows the
 * response text as a toast.
 */
final class TradeItemRefreshTask
  implements Runnable
{
  final TradeInsideSettingsPageActivity outerActivity;
  private final Activity hostActivity;
  private final ErrorResponse itemData;

  TradeItemRefreshTask(TradeInsideSettingsPageActivity paramTradeInsideSettingsPageActivity, Activity paramActivity, ErrorResponse paramErrorResponse)
  {
    this.outerActivity = paramTradeInsideSettingsPageActivity;
    this.hostActivity = paramActivity;
    this.itemData = paramErrorResponse;
  }

  @Override
  public final void run()
  {
    // The dismiss has to come before the null assignment, because after that line the activity no
    // longer refers to the dialog.
    CommonUtils.dismissDialog(this.outerActivity.progressDialog);
    this.outerActivity.progressDialog = null;
    CommonUtils.showToast((Context) this.hostActivity, this.itemData.getMessage());
  }
}
