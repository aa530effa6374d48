/*
 * WebView picture listener that dismisses the news page's static progress dialog when a new
 * picture is drawn. It then clears the reference, so the next search creates a fresh dialog.
 */
package com.evvevik.gui.streamer.news.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissListener implements WebView.PictureListener {
	final StreamingNewsPageActivity activity;
	
	PictureDismissListener (StreamingNewsPageActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onNewPicture(WebView view, Picture picture) {
		if (StreamingNewsPageActivity.progressDialog != null) {
			StreamingNewsPageActivity.progressDialog.dismiss();
			StreamingNewsPageActivity.progressDialog = null;
		}
	}
}
