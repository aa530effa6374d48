package com.evvevik.gui.snapshot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.app.AppRun;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the snapshot home (201) from the app's start as SNAP01 (MT_SNAPSHOT_I, no MT_TELETEXT). */
public final class SnapshotRun {

	/** The controller of the page started last. */
	public static ActivityController<? extends Activity> last;

	private SnapshotRun() {
	}

	public static Activity home() throws Exception {
		return AppRun.login("SNAP01", "snap123");
	}

	/** Presses a button of the home's tab bar and returns the page of the tab it selects. */
	public static Activity press(Activity home, int button) throws Exception {
		home.findViewById(button).performClick();
		return page(home, android.R.id.tabhost);
	}

	/**
	 * The page of the tab a TabHost shows, started as the tab activity's LocalActivityManager
	 * starts it on a device, as its child. Robolectric's TabHost records the tabs but starts no page.
	 */
	public static Activity page(Activity parent, int tabHost) throws Exception {
		TabHost host = (TabHost) parent.findViewById(tabHost);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> controller = last = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		shadowOf(controller.get()).setParent(parent);
		controller.setup();
		AppRun.idle(100);
		return controller.get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void until(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppRun.idle(50);
		}
	}
}
