/*
 * Posted to the UI thread after an index is chosen, this task copies the chart code from the
 * shared settings into the activity's input field.
 */
package com.evvevik.imagechart.gui;

import com.evvevik.imagechart.gui.state.ChartSettings;

final class TextRefreshTask implements Runnable {

	/** The parent activity. */
	final ImageChartMain activity;
	
	TextRefreshTask(final ImageChartMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.codeInput.setText(ChartSettings.getInstance().getChartCode());
	}
}
