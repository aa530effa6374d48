package com.evvevik.gui.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * Frees a view tree before it is rebuilt (e.g. a page's title bar container).
 */
public final class ViewUtils {

	/**
	 * Detaches the backgrounds of view and of every view below it from their views and empties
	 * each view group, so the old children and their drawables can be collected. A null view is
	 * ignored.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
