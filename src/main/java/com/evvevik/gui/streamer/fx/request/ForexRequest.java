package com.evvevik.gui.streamer.fx.request;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;

/**
 * Built on the page's thread, so a ForexResult posted from the fetch thread reaches showRates
 * there.
 */
public final class ForexRequest extends Handler {
	private StreamingFXPageActivity activity = null;

	public ForexRequest(StreamingFXPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showRates(msg.obj);
	}
}
