package com.evvevik.listener;

import com.evvevik.request.json.callback.ResultCallback;

/**
 * DataListener receives the results passed on by the ListenerRegistry.
 */
public interface DataListener 
{
	/**
	 * Called with each result that is dispatched.
	 */
	public abstract void onData(ResultCallback result);
}
