package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.StateListener;

/**
 * Implementation of Handler for the State callbacks support.
 * 
 * @see com.evvevik.quote.listener.StateListener
 */
public final class StateHandler extends Handler {

	// Constructor
	
	public StateHandler(){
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
		listener = (StateListener)result[0];
		if (listener != null){
			listener.onState(result[1]);
		}
	}
	
	// Internal Management
	
	private StateListener listener;
}
