package com.evvevik.gui.streamer.indices.loader;

import android.os.Message;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.streamer.indices.connector.IndicesConnector;

/**
 * Loads the world indices at start and again every minute until stop(). A failed load reaches the
 * handler as its ErrorCodeException and ends the loop.
 */
public final class IndexLoader implements Runnable {

	private static final long refreshPeriod = 60000L;

	private final IndicesConnector connector;
	private final DataHandler handler;
	private volatile boolean running = true;

	public IndexLoader(IndicesConnector connector, DataHandler handler) {
		this.connector = connector;
		this.handler = handler;
	}

	public final void stop() {
		running = false;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				connector.load();
			} catch (ErrorCodeException e) {
				if (running) {
					Message message = Message.obtain();
					message.obj = e;
					handler.sendMessage(message);
				}
				return;
			}
			try {
				Thread.sleep(refreshPeriod);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
