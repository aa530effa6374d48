/*
 * Shows the activity's static loadingDialog while a page loads and replaces a failed page with a
 * blank document. onPageStarted closes any dialog still open and shows a new one over the
 * activity's parent, and onPageFinished closes it and clears the field.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.evvevik.wellhonest.mtrader.activity.R;

final class StreamingWebViewClient extends WebViewClient
{
  final StreamingAHPageActivity activity;

  StreamingWebViewClient(StreamingAHPageActivity paramStreamingAHPageActivity)
  {
    this.activity = paramStreamingAHPageActivity;
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    if (StreamingAHPageActivity.loadingDialog != null)
    {
      // The field is nulled so that onPause and the next onPageStarted see no dialog.
      StreamingAHPageActivity.loadingDialog.dismiss();
      StreamingAHPageActivity.loadingDialog = null;
    }
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    if (StreamingAHPageActivity.loadingDialog != null)
      StreamingAHPageActivity.loadingDialog.dismiss();
    // No title, the loading text, indeterminate and cancelable. An earlier dialog that is never
    // finished is dismissed first, so only one shows at a time.
    StreamingAHPageActivity.loadingDialog = ProgressDialog.show(this.activity.getParent(), null, this.activity.getText(R.string.loading), true, true);
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    // The background is made transparent so that the empty page shows what lies behind the web
    // view.
    paramWebView.setBackgroundColor(Color.TRANSPARENT);
    paramWebView.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
  }
}
