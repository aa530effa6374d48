/*
 * WebViewClient for the local index components page. It shows a cancelable progress dialog on the
 * parent activity when a page starts, dismisses and clears it when the page finishes, and replaces
 * a failed page with an empty document on a transparent background. The dialog is kept in the
 * activity's shared progressDialog field.
 */
package com.evvevik.gui.streamer.indices.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.wellhonest.mtrader.activity.R;

final class StreamingIndicesWebClient extends WebViewClient {
	
	final StreamingIndicesPageActivity activity;
	
	StreamingIndicesWebClient(StreamingIndicesPageActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView webView, String url) {
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Dismissing any earlier dialog first keeps only one showing when a new load starts before
		// the last one has finished.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		activity.progressDialog = ProgressDialog.show(activity.getParent(), null,
				activity.getText(R.string.loading_message), true, true);

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.setBackgroundColor(Color.TRANSPARENT);
		String summary = "<html><head></head><body></body></html>";
		view.loadData(summary, "text/html", "utf-8");
	}

}
