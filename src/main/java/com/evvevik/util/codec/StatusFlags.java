package com.evvevik.util.codec;

/**
 * Bit tests on an integer status.
 * 
 */
public final class StatusFlags {

	public static boolean hasBit80(int status) {
		return (status & 0x80) == 0x80;
	}
	
    public static boolean hasBit100(int status) {
        return (status & 0x100) == 0x100;
    }

    public static boolean hasBit400(int status) {
        return (status & 0x400) == 0x400;
    }

    public static boolean hasBit200(int status) {
        return (status & 0x200) == 0x200;
    }
    
    public static boolean hasBit800(int status) {
        return (status & 0x800) == 0x800;
    }
    
	/**
	 * Returns <code>true</code> if the specified status is
	 * <code>0</code>, <code>0x80</code> or <code>0x100</code>.
	 * 
	 * @param status the status
	 */
	public static boolean isBaseState(int status) {
		return (status == 0
        || status == 0x80
        || status == 0x100);
	}
}
