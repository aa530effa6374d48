/*
 * Handler that takes each Message's obj and passes it to its ResultCallback on the thread of the
 * Looper that owns the handler.
 */
package com.evvevik.gui.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.callback.ResultCallback;

public final class DataHandler extends Handler{
	private ResultCallback callback = null;
	
	public DataHandler(ResultCallback aCallback) {
		callback = aCallback;
	}
	
	@Override
	public final void handleMessage(Message aMsg) {
		Object lData = aMsg.obj;
		callback.onResult(lData);
	}
}
