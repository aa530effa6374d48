/*
 * Runs on the UI thread to put a newly delivered chart bitmap behind the chart container, first
 * detaching and recycling the previous bitmap so that only the newest image is held in memory.
 */
package com.evvevik.imagechart.gui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BackgroundUpdateTask implements Runnable {

	/** The parent activity. */
	final ImageChartMain activity;
	
	/** The chart image to inject into the activity. */
	private final Bitmap bm;
	
	/**
	 * Creates a new background update task.
	 */
	BackgroundUpdateTask(final ImageChartMain activity, final Bitmap bitmap) {
		this.activity = activity;
		this.bm = bitmap;
	}

	@Override
	@SuppressLint("NewApi")
	public final void run() {
		if (this.activity.chartBackground != null) {
			if(this.activity.chartBackground.getBitmap() != null && !this.activity.chartBackground.getBitmap().isRecycled()) {
				try {
					// The old drawable is detached from the container before its bitmap is
					// recycled, so the view never draws a recycled bitmap. Any failure here is
					// swallowed, and the new background is still installed.
					this.activity.chartContainer.setBackgroundDrawable(null);
					this.activity.chartBackground.getBitmap().recycle();
				} catch (final Throwable t) {}
			}
		}
		this.activity.chartBackground = new BitmapDrawable(this.activity.getResources(), this.bm);
		this.activity.chartContainer.setBackgroundDrawable(this.activity.chartBackground);
	}
}
