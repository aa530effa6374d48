package com.evvevik.util.hash;

import com.evvevik.crypto.digest.DigestUtil;

import java.io.UnsupportedEncodingException;

/**
 * Hash of a text for request keys.
 */
public final class HashUtils {

	/**
	 * @return the MD5 of the text's UTF-8 bytes, as lowercase hex
	 */
	public static final String hash(String text) {
		try {
			return DigestUtil.hexDigest(text.getBytes("UTF-8"), "MD5");
		} catch (UnsupportedEncodingException e) {
			return DigestUtil.hexDigest(text.getBytes(), "MD5");
		}
	}
}
