package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-time disclaimer from the app's start: declined, asked again on the same login page; accepted. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerJobTest {

	@Test
	public void theDisclaimerIsAskedUntilAcceptedThenUsersReachTheirHome() throws Exception {
		Activity login = AppRun.loginPage();
		AppRun.typeLogin(login, "snap01", "snap123");
		assertNotNull(AppRun.dialogWith("Decline", 30000));
		AppRun.press(R.id.first_time_disclaimer_dialog_not_accept_button);
		assertFalse(login.isFinishing());
		assertEquals(null, AppRun.next(login, 2000));

		// again on the same login page
		AppRun.typeLogin(login, "snap01", "snap123");
		assertNotNull(AppRun.dialogWith("Decline", 30000));
		assertEquals(SnapshotTabActivity.class, AppRun.home(login, 60000).getClass());

	}
}
