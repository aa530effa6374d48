/*
 * On touch down or up, gives the touched view focus and marks it for relayout; returning false
 * lets normal touch handling continue.
 */
package com.evvevik.gui.snapshot.watchlist.activity;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {

	final SnapshotWatchlistPageActivity activity;

	FocusTouchListener(SnapshotWatchlistPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			v.requestFocus();
			v.forceLayout();
			break;
		}

		return false;
	}

}
