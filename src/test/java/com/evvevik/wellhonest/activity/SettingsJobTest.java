package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.settings.ColorConstants;
import com.evvevik.wellhonest.settings.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before login: remembering the login name, the settings page, and quitting from the login page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private static String loginName(Activity login) {
		return ((TextView) login.findViewById(R.id.login_page_login_name_edittext)).getText().toString();
	}

	@Test
	public void rememberNameSettingsAndQuit() throws Exception {
		Activity login = AppRun.loginPage();
		login.findViewById(R.id.free_app_setting_page_remember_username_checkedtextview).performClick();
		AppRun.typeLogin(login, "demo01", "wrong");
		assertEquals("DEMO01", loginName(AppRun.loginPage()));

		login = AppRun.loginPage();
		login.findViewById(R.id.login_page_setting_button).performClick();
		Activity settings = AppRun.next(login, 20000);
		assertEquals(SettingActivity.class, settings.getClass());
		settings.findViewById(R.id.free_app_setting_page_remember_username_checkedtextview).performClick();
		settings.findViewById(R.id.free_app_setting_page_mainland_style_radiobutton).performClick();
		assertEquals("/WEHCN", ServerConfig.gatewayUrl);
		assertEquals("#FF0C00", ColorConstants.POSITIVE);
		settings.findViewById(R.id.free_app_setting_page_hk_style_radiobutton).performClick();
		assertEquals("/WEHHK", ServerConfig.gatewayUrl);
		assertEquals("#1E9600", ColorConstants.POSITIVE);
		settings.findViewById(R.id.broker_disclaimer_button).performClick();
		assertNotNull(AppRun.dialogWith("OK", 20000));
		AppRun.press(R.id.confirm_ok_button);
		settings.findViewById(R.id.back_button).performClick();
		login = AppRun.next(settings, 20000);
		assertEquals(LoginPageActivity.class, login.getClass());
		assertEquals("", loginName(login));

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(AppRun.dialogWith("Quit the application?", 20000));
		AppRun.press(R.id.ok_button);
		assertTrue(login.isFinishing());
	}
}
