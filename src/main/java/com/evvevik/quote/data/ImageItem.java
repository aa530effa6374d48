package com.evvevik.quote.data;

import android.graphics.Bitmap;

/**
 * The chart image of one index or stock, known by id or by code (name).
 *
 * @see com.evvevik.image.registry.ImageRegistry
 */
public final class ImageItem {

	private int id = -1;
	private String name = null;
	private Bitmap bitmap = null;

	public ImageItem(int id) {
		this.id = id;
	}

	public ImageItem(String name) {
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
