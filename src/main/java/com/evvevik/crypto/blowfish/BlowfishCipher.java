/*
 * Static helpers that run Blowfish through the JCE Cipher API with the provider named "SC", either
 * in ECB without padding or in CBC with PKCS5 padding. Both encrypt paths first zero-fill the
 * input to a multiple of 8 bytes with padToBlock. The decrypt paths hand the input straight to the
 * cipher, so both sides need the same key and, for CBC, the same IV.
 */
package com.evvevik.crypto.blowfish;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BlowfishCipher {

	/**
	 * Blowfish works on 8-byte blocks: a length of 13 gives 13 + 8 - 5 = 16, copied into a zeroed
	 * array, while a length already divisible by 8 returns the same array.
	 */
	private static byte[] padToBlock(byte[] data) {
		if ((data.length % 8) != 0) {
			byte[] padded = new byte[data.length + 8 - (data.length % 8)];
			System.arraycopy(data, 0, padded, 0, data.length);
			data = padded;
		}
		return data;
	}

	public static byte[] encryptEcb(byte[] plainText, byte[] key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException {
		SecretKeySpec cipherKey = new SecretKeySpec(key, "Blowfish");
		// With NoPadding the cipher accepts only whole 8-byte blocks, which padToBlock supplies.
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING", "SC");
		cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
		plainText = padToBlock(plainText);
		return cipher.doFinal(plainText);
	}

	public static byte[] encryptCbc(byte[] clearText, byte[] key, byte[] IV)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchProviderException {
		IvParameterSpec ivSpec = new IvParameterSpec(IV);
		SecretKeySpec cipherKey = new SecretKeySpec(key, "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5PADDING", "SC");
		cipher.init(Cipher.ENCRYPT_MODE, cipherKey, ivSpec);
		// The zero fill comes before PKCS5 padding, so 5 input bytes become 8 and the cipher
		// appends a further full block, giving 16 bytes of output.
		clearText = padToBlock(clearText);
		return cipher.doFinal(clearText);
	}

	public static byte[] decryptEcb(byte[] cipherString, byte[] key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException {
		SecretKeySpec cipherKey = new SecretKeySpec(key, "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING", "SC");
		cipher.init(Cipher.DECRYPT_MODE, cipherKey);
		// Input must be a multiple of 8 bytes or doFinal throws IllegalBlockSizeException, and any
		// zero fill from encryptEcb comes back unchanged.
		return cipher.doFinal(cipherString);
	}

	public static byte[] decryptCbc(byte[] cipherString, byte[] key, byte[] IV)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchProviderException {
		IvParameterSpec ivSpec = new IvParameterSpec(IV);
		SecretKeySpec cipherKey = new SecretKeySpec(key, "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5PADDING", "SC");
		cipher.init(Cipher.DECRYPT_MODE, cipherKey, ivSpec);
		// Only the PKCS5 padding is removed here, so zero bytes added by padToBlock remain in the
		// returned array.
		return cipher.doFinal(cipherString);
	}
}
