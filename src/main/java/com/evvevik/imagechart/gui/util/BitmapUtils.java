package com.evvevik.imagechart.gui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils
{
	/**
	 * Decodes the bitmap resource at its own size (no density scaling).
	 */
	public static Bitmap loadBitmap(Resources resources, int id)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, id, options);
	}
}
