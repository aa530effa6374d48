/*
 * Runs CloseListener.onClose for the listener carried in each message's obj, on the thread whose
 * Looper this handler uses. Messages with a null obj are ignored, and an obj of another type
 * throws ClassCastException.
 */
package com.evvevik.util.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.util.listener.CloseListener;

public final class MessageHandler extends Handler {

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public final void handleMessage(Message msg) {

		CloseListener listener = (CloseListener) msg.obj;
		
		if (listener != null) {
			
			listener.onClose();
		}
	}
}
