package com.evvevik.quote.listener;

import com.evvevik.quote.data.ImageInfo;

public interface ImageInfoListener {
	public void onImageInfo(ImageInfo info);
}
