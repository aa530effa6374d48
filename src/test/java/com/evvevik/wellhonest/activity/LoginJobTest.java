package com.evvevik.wellhonest.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in from the app's start against the stand-ins, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void aStreamingUserReachesTheStreamingHome() throws Exception {
		Activity home = AppRun.login("demo01", "demo123");
		assertEquals(MainTabActivity.class, home.getClass());
	}
}
