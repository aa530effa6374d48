/*
 * Orders Integers from largest to smallest: compare(5, 3) returns -1, so 5 sorts first. Arguments
 * that are not Integers throw ClassCastException.
 */
package com.evvevik.util.comparator;

import java.io.Serializable;
import java.util.Comparator;

public final class ReverseIntegerComparator implements Serializable, Comparator {

	@Override
	public final int compare(Object a, Object b) {
		if (((Integer) a).compareTo((Integer) b) > 0) return -1;
		if (((Integer) a).compareTo((Integer) b) < 0) return 1;
		return 0;
	}

}
