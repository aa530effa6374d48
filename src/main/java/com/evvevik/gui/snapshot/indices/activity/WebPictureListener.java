/*
 * Closes the loading dialog when the web view reports a new picture, that is, once constituent
 * page content has been drawn.
 */
package com.evvevik.gui.snapshot.indices.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class WebPictureListener implements WebView.PictureListener {
	final SnapshotIndicesPageActivity activity;
	
	WebPictureListener(final SnapshotIndicesPageActivity activity)
	{
		this.activity = activity;
	}
	
	//Called when a new picture of the web page is ready.
	@Override
	public final void onNewPicture(final WebView arg0, final Picture arg1)
	{
		final SnapshotIndicesPageActivity me = activity;
		if( me.progressDialog != null )
		{
			me.progressDialog.dismiss();
			// Setting the field to null makes the next showProgress call build a new dialog.
			me.progressDialog = null;
		}
	}
	
}
