package com.evvevik.gui.effect;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;

/**
 * Flashes a cell: shows each frame in turn for a short while and stays on the last one, which is
 * the cell's normal background.
 */
public final class HighlightDrawable extends AnimationDrawable {

	/** How long each frame shows, in ms. */
	private static final int FRAME_DURATION = 150;

	public HighlightDrawable(ColorDrawable[] frames) {
		for (ColorDrawable frame : frames) {
			addFrame(frame, FRAME_DURATION);
		}
		setOneShot(true);
	}

	/**
	 * Runs the frames again from the first one.
	 */
	public final void startHighlight() {
		stop();
		selectDrawable(0);
		start();
	}
}
