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
	 * Extracts message reported from the Handler and processes to
	 * the data callbacks.
	 */
	@Override
	public final void handleMessage(final Message message) {
		Object[] result = (Object[])message.obj;
		listener = (DataListener)result[0];
		if (listener != null){
			listener.onData(result[1]);
		}
	}
	
	// Internal Management
	
	private DataListener listener;
}
