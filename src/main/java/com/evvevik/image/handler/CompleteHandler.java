package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.CompleteListener;

/**
 * Implementation of Handler for the Complete callbacks support.
 * 
 * @see com.evvevik.quote.listener.CompleteListener
 */
public final class CompleteHandler extends Handler {

	// Constructor
	
	public CompleteHandler(){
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
		listener = (CompleteListener)message.obj;
		if (listener != null){
			listener.onComplete();
		}
	}
	
	// Internal Management
	
	private CompleteListener listener;
}
