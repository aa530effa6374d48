package com.evvevik.gui.streamer.news.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Shows the shared progress dialog while a news page loads, and blanks the view when a load fails.
 */
final class NewsWebViewClient extends WebViewClient {
	final StreamingNewsPageActivity activity;

	NewsWebViewClient(StreamingNewsPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (StreamingNewsPageActivity.progressDialog != null) {
			StreamingNewsPageActivity.progressDialog.dismiss();
			StreamingNewsPageActivity.progressDialog = null;
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (StreamingNewsPageActivity.progressDialog == null || !StreamingNewsPageActivity.progressDialog.isShowing()) {
			StreamingNewsPageActivity.progressDialog = ProgressDialog.show(activity.getParent(), null,
					activity.getText(R.string.progressMessage), true, true);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.setBackgroundColor(0x00000000);
		view.loadUrl("about:blank");
	}
}
