package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.DataListener;

/**
 * Implementation of Handler for the Data callbacks support.
 * 
 * @see com.evvevik.quote.listener.DataListener
 */
public final class DataHandler extends Handler {

	// Constructor
	
	public DataHandler(){
		super();
		listener = null;
	}
	
	// Internal Implementation
	
	/**
	 * Extracts the listener from the message; no callback is made.
	 */
	@Override
	public final void handleMessage(final Message message) {
		Object[] result = (Object[])message.obj;
		listener = (DataListener)result[0];
		if (listener != null){
			DataListener current = listener;
		}
	}
	
	// Internal Management
	
	private DataListener listener;
}
