package com.evvevik.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.activity.LoginPageActivity;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.gateway.TradeGateway;

/** The session ends from the home: the same user logs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndJobTest {

	/** Logs the user in at the gateway on a second connection, framed as the app's connection does. */
	static Socket loginElsewhere(String user, String password) throws Exception {
		Socket socket = new Socket(TradeGateway.HOST, TradeGateway.PORT);
		byte[] line = ("login|13|" + user + "|21|" + password + "|\r\n").getBytes("US-ASCII");
		byte[] padded = new byte[(line.length + 7) / 8 * 8];
		System.arraycopy(line, 0, padded, 0, line.length);
		Cipher blowfish = Cipher.getInstance("Blowfish/ECB/NoPadding");
		blowfish.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_24_BYTE_KEY".getBytes("US-ASCII"), "Blowfish"));
		byte[] body = blowfish.doFinal(padded);
		OutputStream out = socket.getOutputStream();
		out.write(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).put(body).array());
		out.flush();
		return socket;
	}

	@Test
	public void loggedInElsewhereReturnsToLoginWithItsNotice() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		try (Socket elsewhere = loginElsewhere("DEMO01", "demo123")) {
			Activity login = AppRun.next(home, 10000);
			assertTrue(home.isFinishing());
			assertEquals(LoginPageActivity.class, login.getClass());
			assertNotNull(AppRun.dialogWith("Your account has logged in on another device.", 20000));
			// the finished home starts no pause timer: three minutes on, it opens no second login page
			AppRun.idle(181000);
			assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		}
	}
}
