package com.evvevik.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evvevik.app.AppRun;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.dialog.PasswordRemindDialog;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password-change reminder in its date window (the time stand-in's date) with "don't show
 * again", then a login left idle for an hour: back on the login page with the timeout notice.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutJobTest {

	@Test
	public void passwordReminderOnceThenIdleHomeTimesOutToLogin() throws Exception {
		int today = Integer.parseInt(new SimpleDateFormat("MMdd").format(new Date()));
		TfaSettings.getInstance().getDates().add(today);
		Activity login = AppRun.loginPage();
		Dialog remind = AppRun.dialogWith("Please remember to change your password regularly.", 10000);
		assertTrue(remind instanceof PasswordRemindDialog);
		remind.findViewById(R.id.tv_not_show).performClick();
		remind.findViewById(R.id.btn_confirm).performClick();
		assertEquals(today, login.getSharedPreferences(Prefs.activeLanguage, 0).getInt("CHANGE_PWD_NOT_SHOW_SHARED_PREFERENCE_NAME", -1));

		AppRun.typeLogin(login, "DEMO01", "demo123");
		Activity home = AppRun.home(login, 60000);
		assertEquals(MainTabActivity.class, home.getClass());
		for (int minute = 0; minute < 60; minute++) {
			AppRun.idle(60000);
		}
		login = AppRun.next(home, 10000);
		assertEquals(LoginPageActivity.class, login.getClass());
		assertTrue(home.isFinishing());
		assertNotNull(AppRun.dialogWith("You were logged out after 60 minutes without activity.", 20000));
		AppRun.idle(3000);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(!(shown instanceof PasswordRemindDialog) || shown == remind);
		}
	}
}
