package com.evvevik.app;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user starts it: the launcher activity of the manifest (the application
 * the manifest names is created first), then each screen the app opens by itself.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the manifest's launcher activity, as the home screen would. */
	public static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
	}

	/** Starts the activity an intent names, through create, start and resume. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(100);
		return activity;
	}

	/**
	 * Runs the main looper's clock and lets the app's threads work until the activity starts
	 * another one, which is then started; null if none starts within the time.
	 */
	public static Activity next(Activity from, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle(100);
			Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				return start(intent);
			}
		}
		return null;
	}

	/** Advances the main looper by the given time, letting background threads run too. */
	public static void idle(long millis) throws InterruptedException {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		Thread.sleep(10);
		ShadowLooper.idleMainLooper();
	}
}
