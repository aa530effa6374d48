/*
 * Hashes a byte array with a named MessageDigest algorithm and returns either the raw digest bytes
 * or the same bytes as lowercase hexadecimal text, two characters per byte.
 */
package com.evvevik.crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides utilities for Hash digest.
 * 
 */
public final class DigestUtil {
	
	/**
	 * @return Hash as lowercase hex text 
	 */
	public static final String hexDigest(byte[] clearText, String algorithm) {
		byte[] plainText = null;
		
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(clearText);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		plainText = messageDigest.digest();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < plainText.length; i++) {
			// Adding 0x100 to the unsigned byte gives three hex digits, and substring(1) drops the
			// leading 1 while keeping any leading zero: 0x0a gives 266, "10a", then "0a", and -1
			// gives 511, "1ff", then "ff".
			buffer.append(Integer.toString(((int) plainText[i] & 0xff) + 0x100, 16).substring(1));
		}
		return buffer.toString();
	}
	
	/**
	 * @return Hash bytes 
	 */
	public static final byte[] digest(byte[] clearText, String algorithm) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(clearText);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return messageDigest.digest();
	}
}
