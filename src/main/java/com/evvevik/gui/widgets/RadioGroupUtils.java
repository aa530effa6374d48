package com.evvevik.gui.widgets;

import android.widget.RadioGroup;

/**
 * Lookups in a radio group.
 */
public final class RadioGroupUtils {

	/**
	 * Position of the child whose view id is id, or 0 when no child has it, so that callers that
	 * click the child at the result land on the first option.
	 */
	public static int indexOfId(RadioGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == id) {
				return i;
			}
		}
		return 0;
	}
}
