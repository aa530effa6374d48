package com.evvevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvevik.WellHonestMT;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.gui.loading.activity.LoadingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The app as it starts: the application of the manifest, the splash, then the login page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void theSplashOpensTheLoginPage() throws Exception {
		assertEquals(WellHonestMT.class, RuntimeEnvironment.getApplication().getClass());
		Activity splash = AppRun.launch();
		assertEquals(LoadingPageActivity.class, splash.getClass());
		Activity login = AppRun.next(splash, 20000);
		assertNotNull("the splash opened no screen", login);
		assertEquals(LoginPageActivity.class, login.getClass());
	}

	@Test
	public void theSplashPausedAndResumedOpensTheLoginPageOnce() throws Exception {
		ActivityController<LoadingPageActivity> splash = Robolectric.buildActivity(LoadingPageActivity.class).setup();
		splash.pause().resume();
		AppRun.idle(3000);
		Intent opened = Shadows.shadowOf(splash.get()).getNextStartedActivity();
		assertNotNull("the splash opened no screen", opened);
		assertEquals(LoginPageActivity.class.getName(), opened.getComponent().getClassName());
		assertNull("the splash opened a second screen", Shadows.shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void everyRoutedPageIsDeclaredAndReachable() {
		Context context = RuntimeEnvironment.getApplication();
		short[] ids = {2, 3, 10009, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
				201, 202, 203, 204, 205, 206, 302, 303};
		for (short id : ids) {
			Intent intent = Navigator.getInstance().createIntent(context, id);
			assertNotNull("page " + id + " has no route", intent);
			assertNotNull("page " + id + " is not in the manifest",
					context.getPackageManager().resolveActivity(intent, 0));
		}
		assertEquals(LoginPageActivity.class.getName(),
				Navigator.getInstance().createIntent(context, (short) 3).getComponent().getClassName());
		assertEquals(MainTabActivity.class.getName(),
				Navigator.getInstance().createIntent(context, (short) 100).getComponent().getClassName());
		assertEquals(SnapshotTabActivity.class.getName(),
				Navigator.getInstance().createIntent(context, (short) 201).getComponent().getClassName());
	}
}
