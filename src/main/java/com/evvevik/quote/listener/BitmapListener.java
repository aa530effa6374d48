package com.evvevik.quote.listener;

import android.graphics.drawable.BitmapDrawable;

import com.evvevik.quote.data.ImageItem;

/**
 * Receives chart images, on the UI thread.
 */
public interface BitmapListener {
	public void onBitmap(ImageItem item);
	public void onDrawable(BitmapDrawable drawable);
}
