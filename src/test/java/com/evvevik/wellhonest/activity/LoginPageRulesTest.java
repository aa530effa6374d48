package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.evvevik.gui.settings.Prefs;
import com.evvevik.versioncheck.model.response.VersionResponse;
import com.evvevik.wellhonest.dialog.EmptyPasswordDialog;
import com.evvevik.wellhonest.dialog.EmptyUserNameDialog;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.settings.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The login page's own rules: both fields must be filled, and the version answer picks the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageRulesTest {

	private LoginPageActivity page;

	@Before
	public void openLoginPage() {
		PrefKeys.SETTINGS_NAME = Prefs.activeLanguage = "WELLHONEST_SETTING";
		PrefKeys.REMEMBER_ACCOUNT_FLAG = "REMEMBER_ACCOUNT_FLAG";
		Prefs.LANGUAGE_KEY = "LANGUAGE";
		page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
	}

	@Test
	public void emptyNameThenEmptyPasswordAreRefusedBeforeConnecting() {
		page.findViewById(R.id.login_page_login_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmptyUserNameDialog);

		((TextView) page.findViewById(R.id.login_page_login_name_edittext)).setText("joe");
		page.findViewById(R.id.login_page_login_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmptyPasswordDialog);
		assertNull(page.loginProgressDialog);
	}

	private String promptFor(String version, String forceFlag, String forceDate) throws Exception {
		page.alertDialog = null;
		page.onData(new VersionResponse("{\"BrokerClientID\":\"1\",\"AppName\":\"a\",\"Version\":\"" + version
				+ "\",\"ForceUpdateFlag\":\"" + forceFlag + "\",\"AppLink\":\"http://app.example/\",\"FileSize\":\"1\","
				+ "\"ReleaseDate\":\"\",\"ForceUpdateDate\":\"" + forceDate + "\",\"RemarksEN\":\"\",\"RemarksJP\":\"\","
				+ "\"RemarksSC\":\"\",\"RemarksTC\":\"\"}"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		AlertDialog shown = page.alertDialog;
		return shown == null ? null : Shadows.shadowOf(shown).getMessage().toString();
	}

	private static String inHours(long hours) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	@Test
	public void versionAnswerPicksUpToDateOptionalOrForcedUpdate() throws Exception {
		// installed: versionName 1.0, versionCode 1 -> 1.0.1; parts compare as numbers
		assertNull(promptFor("1.0.1", "0", ""));
		assertNull(promptFor("1.0.0.9", "0", ""));
		assertEquals("Version 1.0.10 is available (you have 1.0.1). Update now?", promptFor("1.0.10", "0", ""));
		assertEquals("Version 1.0.1 can no longer be used. Please update to version 1.0.2.", promptFor("1.0.2", "1", inHours(-1)));
		assertEquals("Version 1.0.1 can no longer be used. Please update to version 1.0.2.", promptFor("1.0.2", "0", inHours(-1)));
		assertEquals("Version 1.0.2 is available. From tomorrow version 1.0.1 can no longer be used; please update.",
				promptFor("1.0.2", "0", inHours(12)));
		assertTrue(promptFor("1.0.2", "0", inHours(73)).endsWith("(3 days left); please update."));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
