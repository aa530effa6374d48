package com.evvevik.gui.snapshot;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.TextView;

import com.evvevik.app.AppRun;

/** Drives the snapshot home (201) from the app's start as SNAP01 (MT_SNAPSHOT_I, no MT_TELETEXT). */
public final class SnapshotRun {

	private SnapshotRun() {
	}

	public static Activity home() throws Exception {
		return AppRun.login("SNAP01", "snap123");
	}

	/** Presses a button of the home's tab bar and returns the page of the tab it selects. */
	public static Activity press(Activity home, int button) throws Exception {
		home.findViewById(button).performClick();
		AppRun.idle(100);
		return page(home);
	}

	/** The page a tab activity or group shows (tabs run as on a device: com.evvevik.app.DeviceTabs). */
	public static Activity page(Activity group) {
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Lays the home's window out at its size, as a device's next frame would: here the home's window
	 * gets no layout pass once its pages are embedded, and an adapter view reports its selection only
	 * when laid out.
	 */
	public static void layOut(Activity home) throws Exception {
		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		AppRun.idle(100);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
