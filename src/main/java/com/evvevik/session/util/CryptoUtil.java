package com.evvevik.session.util;

import com.evvevik.crypto.blowfish.BlowfishCipher;

/**
 * Decrypts the sign-on service's hex-encoded Blowfish/ECB texts.
 */
public final class CryptoUtil {

	private static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes();

	private CryptoUtil() {
	}

	/**
	 * @return the clear text without the zero bytes that pad it to whole blocks, or "" when the
	 *         text can't be decrypted
	 */
	public static String decrypt(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			byte[] clear = BlowfishCipher.decryptEcb(data, KEY);
			int n = clear.length;
			while (n > 0 && clear[n - 1] == 0) {
				n--;
			}
			return new String(clear, 0, n, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
