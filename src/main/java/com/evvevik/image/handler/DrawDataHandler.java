package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.DrawDataListener;

/**
 * Implementation of Handler for the DrawData callbacks support.
 * 
 * @see com.evvevik.quote.listener.DrawDataListener
 */
public final class DrawDataHandler extends Handler {

	// Constructor
	
	public DrawDataHandler(){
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
		listener = (DrawDataListener)result[0];
		if (listener != null){
			listener.onDrawData(result[1]);
		}
	}
	
	// Internal Management
	
	private DrawDataListener listener;
}
