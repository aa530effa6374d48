package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login page's jobs from the app's start, against the stand-ins, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@After
	public void defaultVersions() {
		System.clearProperty("stubs.version.latest");
		System.clearProperty("stubs.version.minimum");
		System.clearProperty("stubs.version.forceInDays");
	}

	@Test
	public void versionCheckGoesOnOffersRemindsOrForces() throws Exception {
		Activity login = AppRun.loginPage();
		assertFalse(AppRun.dialogWith("Update", 1000) != null);

		System.setProperty("stubs.version.latest", "1.0.2");
		login = AppRun.loginPage();
		AlertDialog optional = (AlertDialog) AppRun.dialogWith("Version 1.0.2 is available (you have 1.0.1)", 10000);
		assertEquals("Later", optional.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Update now", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertFalse(optional.isShowing());
		assertFalse(login.isFinishing());

		System.setProperty("stubs.version.forceInDays", "5");
		AppRun.loginPage();
		assertNotNull(AppRun.dialogWith("(5 days left)", 10000));

		System.setProperty("stubs.version.minimum", "1.0.2");
		login = AppRun.loginPage();
		AlertDialog forced = (AlertDialog) AppRun.dialogWith("Version 1.0.1 can no longer be used", 10000);
		assertEquals("Quit", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsWarnAndRefusedUsersSeeWhy() throws Exception {
		Activity login = AppRun.loginPage();
		AppRun.typeLogin(login, "", "demo123");
		assertNotNull(AppRun.dialogWith("Please enter your login name.", 20000));
		AppRun.typeLogin(login, "demo01", "");
		assertNotNull(AppRun.dialogWith("Please enter your password.", 20000));

		AppRun.typeLogin(login, "demo01", "wrong");
		assertEquals("DEMO01", ((TextView) login.findViewById(R.id.login_page_login_name_edittext)).getText().toString());
		assertNotNull(AppRun.dialogWith("Login failed. Please check your login name and password.", 20000));
		AppRun.typeLogin(login, "susp01", "susp123");
		assertNotNull(AppRun.dialogWith("Your account has been suspended.", 20000));
	}
}
