package com.evvevik.util.codec;

/** 
 * Validator for <b>6</b>-character codes starting with <code>'6'</code>.
 *
 */
public final class CodeValidator {

	/**
	 * Returns <code>true</code> if <code>code</code> is valid.
	 * 
	 * @param code the code to be validated (e.g. 647039)
	 */
	public static boolean isValid(String code) {
		return 
			// six characters long
			code.length() == 6 &&
			// first character is '6'
			code.charAt(0) == '6';
	}
}
