package com.evvevik.tfa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.TradeGateway;

/** The second factor from the app's start, for users the gateway stand-in asks one of. */
@RunWith(RobolectricTestRunner.class)
public class TfaJobTest {

	private static Activity tfaScreen(String user, String password) throws Exception {
		Activity login = AppRun.loginPage();
		AppRun.typeLogin(login, user, password);
		Activity tfa = AppRun.next(login, 30000);
		assertEquals(TFAEBrokerActivity.class, tfa.getClass());
		return tfa;
	}

	private static void enter(Activity tfa, String code) throws Exception {
		((TextView) tfa.findViewById(R.id.et_input_value)).setText(code);
		tfa.findViewById(R.id.btn_confirm).performClick();
		AppRun.idle(100);
	}

	@Test
	public void emailCodeWrongThriceCancelOrRightAndPushApproval() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity tfa = tfaScreen("tfa01", "tfa12345");
		assertTrue(AppRun.texts(tfa.getWindow().getDecorView()).contains("Email verification"));
		TextView resend = (TextView) tfa.findViewById(R.id.tv_resend);
		assertFalse(resend.isEnabled());
		AppRun.idle(61000);
		assertTrue(resend.isEnabled());
		assertEquals("Resend", resend.getText().toString());
		resend.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Dialog sent = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(sent.getWindow().getDecorView()).contains("A new code has been sent."));
		AppRun.until(() -> !sent.isShowing());
		assertFalse(sent.isShowing());

		for (int i = 0; i < 3; i++) {
			enter(tfa, "000000");
			assertNotNull(AppRun.dialogWith("The code you entered is wrong.", 20000));
			AppRun.press(R.id.btn_left);
		}
		assertNotNull(AppRun.dialogWith("You have entered a wrong code three times.", 20000));
		AppRun.press(R.id.btn_left);
		assertEquals(LoginPageActivity.class, AppRun.next(tfa, 10000).getClass());

		tfa = tfaScreen("tfa01", "tfa12345");
		tfa.findViewById(R.id.btn_cancel).performClick();
		assertEquals(LoginPageActivity.class, AppRun.next(tfa, 10000).getClass());

		tfa = tfaScreen("tfa01", "tfa12345");
		enter(tfa, gateway.otpFor("TFA01"));
		assertEquals(MainTabActivity.class, AppRun.home(tfa, 60000).getClass());

		tfa = tfaScreen("push01", "push123");
		assertTrue(AppRun.texts(tfa.getWindow().getDecorView()).contains("Device verification"));
		assertEquals(null, AppRun.next(tfa, 2000));
		assertTrue(gateway.approve("PUSH01"));
		assertEquals(MainTabActivity.class, AppRun.home(tfa, 60000).getClass());
	}
}
