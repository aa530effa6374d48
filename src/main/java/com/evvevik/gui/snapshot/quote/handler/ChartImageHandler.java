package com.evvevik.gui.snapshot.quote.handler;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows each chart image ChartLoader posts (msg.obj, a BitmapDrawable) in the full-screen chart
 * view, on this handler's thread.
 */
public final class ChartImageHandler extends Handler {

	private ImageView chartView = null;

	public ChartImageHandler(ImageView chartView) {
		this.chartView = chartView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof BitmapDrawable) {
			chartView.setImageDrawable((BitmapDrawable) msg.obj);
		}
	}
}
