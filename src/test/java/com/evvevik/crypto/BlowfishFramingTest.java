package com.evvevik.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evvevik.crypto.blowfish.BlowfishCipher;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/** The Blowfish/ECB framing the trading connection encrypts with, padded to whole blocks. */
public class BlowfishFramingTest {

	private static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);

	@BeforeClass
	public static void registerProvider() {
		if (Security.getProvider("SC") == null) {
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
	}

	@Test
	public void ecbPadsToWholeBlocksAndRoundTrips() throws Exception {
		byte[] line = "login|13|UID|\r\n".getBytes(StandardCharsets.US_ASCII);
		byte[] encrypted = BlowfishCipher.encryptEcb(line, KEY);
		assertEquals(16, encrypted.length);
		byte[] decrypted = BlowfishCipher.decryptEcb(encrypted, KEY);
		assertArrayEquals(line, Arrays.copyOf(decrypted, line.length));
		assertEquals(0, decrypted[15]);
	}

	@Test
	public void theJdkReadsWhatSpongyCastleWrote() throws Exception {
		byte[] block = "12345678".getBytes(StandardCharsets.US_ASCII);
		Cipher jdk = Cipher.getInstance("Blowfish/ECB/NoPadding", "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
		assertArrayEquals(block, jdk.doFinal(BlowfishCipher.encryptEcb(block, KEY)));
	}
}
