package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A user whose password must be changed changes it on the login page and logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeJobTest {

	@Test
	public void aForcedPasswordChangeChecksSendsAndLetsTheUserIn() throws Exception {
		Activity login = AppRun.loginPage();
		AppRun.typeLogin(login, "new01", "temp123");
		AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_password) != null);
		Dialog change = ShadowDialog.getLatestDialog();
		changePassword(change, "temp123", "fresh123", "fresh124");
		assertNotNull(AppRun.dialogWith("The new password and its confirmation do not match.", 20000));
		AppRun.press(R.id.info_close_button);
		changePassword(change, "temp123", "fresh123", "fresh123");
		assertNotNull(AppRun.dialogWith("Your password has been changed.", 20000));
		AppRun.press(R.id.info_close_button);
		assertFalse(change.isShowing());

		AppRun.typeLogin(login, "new01", "fresh123");
		assertEquals(SnapshotTabActivity.class, AppRun.home(login, 60000).getClass());
	}

	private static void changePassword(Dialog change, String old, String fresh, String confirm) throws Exception {
		((TextView) change.findViewById(R.id.et_old_password)).setText(old);
		((TextView) change.findViewById(R.id.et_new_password)).setText(fresh);
		((TextView) change.findViewById(R.id.et_confirm_new_password)).setText(confirm);
		change.findViewById(R.id.btn_change_password).performClick();
		AppRun.idle(100);
	}
}
