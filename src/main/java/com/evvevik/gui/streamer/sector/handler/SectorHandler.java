/*
 * Passes only the obj of each message to StreamingSectorPageActivity.onSectorResult, on the thread
 * this handler is bound to. SectorNameFetcher sends its SectorResult here.
 */
package com.evvevik.gui.streamer.sector.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;

public final class SectorHandler extends Handler {
	private StreamingSectorPageActivity activity = null;

	public SectorHandler(StreamingSectorPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.onSectorResult(msg.obj);
	}

}
