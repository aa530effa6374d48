package com.evvevik.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.evvevik.gui.callback.ScrollListener;

/**
 * Horizontal scroll view that tells its listener each time it scrolls.
 */
public final class CustomHorizontalScrollView extends HorizontalScrollView {
	private ScrollListener scrollListener = null;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(this);
		}
	}
}
