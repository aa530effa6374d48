package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.ImageInfoListener;
import com.evvevik.quote.data.ImageInfo;

/**
 * Implementation of Handler for the ImageInfo callbacks support.
 *
 * @see com.evvevik.quote.listener.ImageInfoListener
 */
public final class ImageInfoHandler extends Handler {

	// Constructor

	public ImageInfoHandler(){
		super();
		listener = null;
	}

	// Internal Implementation

	/**
	 * Extracts message reported from the Handler and processes to
	 * the data callbacks.
	 */
	@Override
	public final void handleMessage(final Message message) {
		Object[] result = (Object[])message.obj;
		listener = (ImageInfoListener)result[0];
		if (listener != null){
			ImageInfo imageItem = (ImageInfo)result[1];
			listener.onImageInfo(imageItem);
		}
	}

	// Internal Management

	private ImageInfoListener listener;
}
