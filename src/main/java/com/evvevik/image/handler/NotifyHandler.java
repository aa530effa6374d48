package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.NotifyListener;

/**
 * Implementation of Handler for the Notify callbacks support.
 * 
 * @see com.evvevik.quote.listener.NotifyListener
 */
public final class NotifyHandler extends Handler {

	// Constructor
	
	public NotifyHandler(){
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
		listener = (NotifyListener)result[0];
		if (listener != null){
			listener.onNotify(result[1]);
		}
	}
	
	// Internal Management
	
	private NotifyListener listener;
}
