package com.evvevik.image.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.quote.listener.MapListener;

import java.util.HashMap;

/**
 * Implementation of Handler for the Map callbacks support.
 * 
 * @see com.evvevik.quote.listener.MapListener
 */
public final class MapHandler extends Handler {

	// Constructor
	
	public MapHandler(){
		super();
		listener = null;
	}
	
	// Internal Implementation
	
	/**
	 * Extracts message reported from the Handler and processes to
	 * the data callbacks.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(final Message message) {
		Object[] result = (Object[])message.obj;
		listener = (MapListener)result[0];
		if (listener != null){
			HashMap hashMap = (HashMap)result[1];
			listener.onMap(hashMap);
		}
	}
	
	// Internal Management
	
	private MapListener listener;
}
