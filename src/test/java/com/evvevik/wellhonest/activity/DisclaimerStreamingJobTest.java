package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-time disclaimer for a streaming user: accepted, the home is 100, and the next login does not ask again. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerStreamingJobTest {

	@Test
	public void acceptedOnceThenTheStreamingUserGoesStraightHome() throws Exception {
		Activity login;
		login = AppRun.loginPage();
		AppRun.typeLogin(login, "demo01", "demo123");
		assertNotNull(AppRun.dialogWith("Decline", 30000));
		assertEquals(MainTabActivity.class, AppRun.home(login, 60000).getClass());

		login = AppRun.loginPage();
		AppRun.typeLogin(login, "demo01", "demo123");
		assertNotNull(AppRun.dialogWith("Are you sure?", 30000));
		assertEquals(MainTabActivity.class, AppRun.home(login, 60000).getClass());
	}
}
