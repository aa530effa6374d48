/*
 * Maps byte type codes 2 through 15 to arrays of byte codes; key 1 and anything outside that range
 * has no entry, so get returns null for them. The arrays are shared and writable, so a caller that
 * changes one changes it for every later lookup.
 */
package com.evvevik.imagechart.param;

import java.util.HashMap;

public final class ParamTable
{
	public final static HashMap<Byte, byte[]> paramsByType = new HashMap<Byte, byte[]>();
	static
	{
		paramsByType.put((byte) 2, new byte[]{2, 3, 4});
		paramsByType.put((byte) 3, new byte[]{4, 5});
		paramsByType.put((byte) 4, new byte[]{6});
		paramsByType.put((byte) 5, new byte[]{7, 8});
		paramsByType.put((byte) 6, new byte[]{8});
		paramsByType.put((byte) 7, new byte[]{7, 8});
		paramsByType.put((byte) 8, new byte[]{7, 8});
		paramsByType.put((byte) 9, new byte[]{9});
		paramsByType.put((byte) 10, new byte[]{9});
		paramsByType.put((byte) 11, new byte[]{9, 10});
		paramsByType.put((byte) 12, new byte[]{9, 10});
		paramsByType.put((byte) 13, new byte[]{9, 10, 11});
		paramsByType.put((byte) 14, new byte[]{10, 11});
		paramsByType.put((byte) 15, new byte[]{10, 11});
	}
	
}
