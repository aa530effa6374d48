/*
 * Handler that takes each Message's obj and passes it to its ErrorCallback's onError on the thread
 * of the Looper that owns the handler.
 */
package com.evvevik.gui.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.callback.ErrorCallback;

public final class ObjectHandler extends Handler{
	private ErrorCallback callback = null;
	
	public ObjectHandler(ErrorCallback aCallback) {
		callback = aCallback;
	}
	
	@Override
	public final void handleMessage(Message aMsg) {
		Object lObj = aMsg.obj;
		callback.onError(lObj);
	}
}
