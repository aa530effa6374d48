package com.evvevik.image.handler;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.data.ImageItem;

/**
 * Implementation of Handler for the Bitmap callbacks support.
 * 
 * @see com.evvevik.quote.listener.BitmapListener
 */
public final class BitmapHandler extends Handler {

	// Constructor
	
	public BitmapHandler(){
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
		Object result[] = (Object[])message.obj;
		listener = (BitmapListener)result[0];
		if (listener != null){
			Object bitmapObj = result[1];
			if (bitmapObj instanceof ImageItem){
					listener.onBitmap((ImageItem)bitmapObj);
			} else if (bitmapObj instanceof BitmapDrawable){
				listener.onDrawable((BitmapDrawable)bitmapObj);
			}
		}
	}
	
	// Internal Management
	
	private BitmapListener listener;
}
