package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ScrollView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.util.helper.CommonUtils;

/**
 * Info overlay inflated once and kept for reuse. Its background alpha is 200 of 255 and it has 5dp
 * padding. Touches on the panel itself are consumed, so they do not reach the chart container
 * underneath and toggle the overlays.
 */
public final class ScrollOverlay implements OnTouchListener {

	/** The panel view for the overlay. */
	private View panelView = null;
	
	/** The layout inflater for inflating the view hierarchy. */
	private LayoutInflater inflater = null;
	
	/** The scroll view inside the overlay layout. */
	private ScrollView scrollView = null;

	
	/**
	 * Creates a new overlay panel.
	 * 
	 * @param context The parent context.
	 */
	public ScrollOverlay(final Context context) {
		
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.panelView = this.inflater.inflate(R.layout.info_overlay, null);
		this.panelView.getBackground().setAlpha(200);
		final int p = CommonUtils.dpToPx(context, 5.0F);
		this.panelView.setPadding(p, p, p, p);
		this.panelView.setOnTouchListener(this);
		
		this.scrollView = (ScrollView) this.panelView.findViewById(R.id.info_scroll_view);
	}

	/** Returns the overlay panel view. */
	public final View getPanelView() {
		return this.panelView;
	}
	
	/** Scrolls the underlying scroll view to the top. */
	public final void scrollToTop() {
		this.scrollView.scrollTo(0, 0);
		// Called after scrollTo so the view applies the new position right away.
		this.scrollView.computeScroll();
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		return view.equals(this.panelView);
	}
}
