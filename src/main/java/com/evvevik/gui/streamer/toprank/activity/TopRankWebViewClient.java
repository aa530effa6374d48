/*
 * WebViewClient for the top-rank page that ties the activity's static progress dialog to page
 * loads and blanks the view on errors.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.wellhonest.mtrader.activity.R;

final class TopRankWebViewClient extends WebViewClient {
	final StreamingTopRankPageActivity activity;

	TopRankWebViewClient(StreamingTopRankPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Each finished page dismisses the dialog and clears the field, so the next page start
		// builds a new one.
		if ( activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		// A dialog built here is never shown itself. Because it is not showing, the check below
		// replaces it with a cancelable, indeterminate one from ProgressDialog.show.
		if ( activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog( activity.getParent() );
		}
		
		if (  activity.progressDialog.isShowing()==false) {
			activity.progressDialog  = ProgressDialog.show(activity.getParent(), null, activity.getText(R.string.loading),
					true, true);
		}
		
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Loading about:blank itself starts and finishes a page, so it passes through the dialog
		// handling above.
		view.setBackgroundColor(0x00000000);
		// replace the error page with a blank one
		view.loadUrl("about:blank");
	}
}
