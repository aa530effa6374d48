package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.DrawInfoListener;

/**
 * Implementation of Handler for the DrawInfo callbacks support.
 * 
 * @see com.evvevik.quote.listener.DrawInfoListener
 */
public final class DrawInfoHandler extends Handler {

	// Constructor
	
	public DrawInfoHandler(){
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
		listener = (DrawInfoListener)result[0];
		if (listener != null){
			listener.onDrawInfo(result[1]);
		}
	}
	
	// Internal Management
	
	private DrawInfoListener listener;
}
