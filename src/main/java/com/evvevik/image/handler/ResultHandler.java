package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.data.ResultItem;

/**
 * Implementation of Handler for the Result callbacks support.
 * 
 * @see com.evvevik.quote.listener.ResultListener
 */
public final class ResultHandler extends Handler {

	// Constructor
	
	public ResultHandler(){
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
		listener = (ResultListener)result[0];
		if (listener != null){
			ResultItem resultItem = (ResultItem)result[1];
			listener.onResult(resultItem);
		}
	}
	
	// Internal Management
	
	private ResultListener listener;
}
