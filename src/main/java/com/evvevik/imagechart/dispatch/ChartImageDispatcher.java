/*
 * Sends each decoded chart bitmap to every registered callback. Callbacks are keyed by a byte page
 * position, so adding a second callback under the same key replaces the first. One lazily created
 * instance is shared, and adding, removing and dispatching are serialized on its monitor.
 */
package com.evvevik.imagechart.dispatch;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.imagechart.callback.BitmapCallback;

public final class ChartImageDispatcher 
{
	private static ChartImageDispatcher instance				= null;
	private ConcurrentHashMap<Byte, BitmapCallback> listeners	= null;
	
	private ChartImageDispatcher()
	{
		this.listeners = new ConcurrentHashMap<Byte, BitmapCallback>();
	}
	
	public static ChartImageDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new ChartImageDispatcher();
		}
		
		return instance;
	}
	
	public final synchronized void removeListener(Byte pagePositionKey)
	{
		this.listeners.remove(pagePositionKey);
	}
	
	public final synchronized void addListener(Byte pagePositionKey, BitmapCallback bitmapCallback)
	{
		this.listeners.put(pagePositionKey, bitmapCallback);
	}
	
	/**
	 * The argument is cast to Bitmap for each listener, and nothing happens when no listener is
	 * registered. ChartImageTask calls this from its pool thread, so the callbacks run on that
	 * worker thread, not the caller's.
	 */
	public final synchronized void dispatchBitmap(Object object)
	{
		Iterator<Byte> iMap = this.listeners.keySet().iterator();
		while(iMap.hasNext())
	    {
	        BitmapCallback listener = listeners.get(iMap.next());
	        listener.onBitmapReady((Bitmap) object);
	    }
	}
	
}
