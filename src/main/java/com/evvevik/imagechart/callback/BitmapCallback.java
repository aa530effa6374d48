/*
 * Lets a caller receive a Bitmap once it is ready.
 */
package com.evvevik.imagechart.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
	
	void onBitmapReady(Bitmap b);
	
}
