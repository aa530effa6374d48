/*
 * WebViewClient whose only override replaces a failed page load with a small inline HTML page
 * reading No Data. The error code, description and failing URL are all ignored.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ErrorPageWebViewClient
  extends WebViewClient
{
  final StreamingQuotePageActivity activity;

  ErrorPageWebViewClient(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }


  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // A fully transparent background lets whatever lies behind the WebView show around the text.
    view.setBackgroundColor(0x00000000);
    view.loadData(
      "<html><head></head><body>" +
        "No Data" +
        "</body></html>", "text/html", "utf-8");
  }
}
