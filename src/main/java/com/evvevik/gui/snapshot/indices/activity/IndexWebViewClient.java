package com.evvevik.gui.snapshot.indices.activity;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the constituent pages in the page's WebView, closes the loading dialog when a page has
 * loaded and replaces error pages with a blank one.
 */
final class IndexWebViewClient extends WebViewClient
{
	final SnapshotIndicesPageActivity activity;

	IndexWebViewClient(final SnapshotIndicesPageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		return false;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
	{
		view.setBackgroundColor(Color.TRANSPARENT);
		view.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
	}
}
