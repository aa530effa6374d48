package start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.app.DeviceTabs;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: starts the stand-ins, then boots the app under Robolectric (its host here)
 * as Android would: the application named in the manifest, then the launcher activity, then each
 * screen the app opens by itself. Each screen reached is saved as a PNG under target/screens/ and
 * its visible texts are printed. Given -Dstart.user and -Dstart.password, it logs in through the
 * login page's fields and button and follows the screens up to the home page. Tabs run as on a
 * device (com.evvevik.app.DeviceTabs), as for the job tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { DeviceTabs.Host.class, DeviceTabs.Spec.class, DeviceTabs.Group.class, DeviceTabs.Tabs.class,
		DeviceTabs.Manager.class })
public class StartApp {

	private static final File SCREENS = new File("target/screens");
	private int shot = 0;

	public static void main(String[] args) {
		Stubs.startAll();
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		Stubs.stopAll();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		SCREENS.mkdirs();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity current = start(launch, 0);
		String user = System.getProperty("start.user", "");
		String password = System.getProperty("start.password", "");
		boolean loggedIn = user.isEmpty();
		for (int step = 0; step < 12 && current != null; step++) {
			Activity next = follow(current, 30000);
			if (next == null && !loggedIn && fillLogin(current, user, password)) {
				loggedIn = true;
				next = follow(current, 60000);
			}
			current = next;
		}
	}

	/** Starts a screen and saves it; a home is saved once its content shows, or at the time given. */
	private Activity start(Intent intent, long end) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Activity activity = controller.setup().get();
		settle(500);
		while (!shown(activity) && System.currentTimeMillis() < end) {
			settle(100);
		}
		save(activity);
		return activity;
	}

	/** Runs the app's clocks and threads until it opens another screen or the time is up. */
	private Activity follow(Activity from, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Dialog shown = null;
		while (System.currentTimeMillis() < end) {
			settle(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shown && dialog.isShowing()) {
				shown = dialog;
				save(from.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
				// The login's disclaimer and confirmation are accepted, as the user would.
				if (AppRun.press(R.id.first_time_disclaimer_dialog_accept_button) || AppRun.press(R.id.confirm_ok_button)) {
					System.out.println("== accepted");
				}
			}
			Intent next = Shadows.shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return start(next, end);
			}
		}
		return null;
	}

	/** A home (a tab activity) shows its content once its first page is up and its index header, if any, has values. */
	private static boolean shown(Activity activity) {
		if (!(activity instanceof ActivityGroup)) {
			return true;
		}
		Activity page = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		TextView hsi = (TextView) activity.findViewById(R.id.hsi_price);
		return page != null && page.getWindow().getDecorView().isShown() && (hsi == null || hsi.length() > 0);
	}

	private static void settle(long millis) throws InterruptedException {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		Thread.sleep(20);
		ShadowLooper.idleMainLooper();
	}

	/** Types the user and password into the first two fields of the screen and presses its first button that says log in. */
	private boolean fillLogin(Activity activity, String user, String password) {
		List<View> views = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), views);
		List<EditText> fields = new ArrayList<EditText>();
		Button login = null;
		for (View v : views) {
			if (v instanceof EditText && v.isShown()) {
				fields.add((EditText) v);
			} else if (v instanceof Button && login == null && v.isShown()
					&& ((Button) v).getText().toString().toLowerCase().contains("log")) {
				login = (Button) v;
			}
		}
		if (fields.size() < 2 || login == null) {
			return false;
		}
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		System.out.println("== logging in as " + user);
		login.performClick();
		return true;
	}

	private void save(Activity activity) throws Exception {
		save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	private void save(String name, View root) throws Exception {
		shot++;
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(SCREENS, String.format("%02d-%s.png", shot, name.replaceAll("[^A-Za-z0-9]+", "_")));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screen " + name + " -> " + file);
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View v : views) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				System.out.println("   " + ((TextView) v).getText());
			}
		}
	}

	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
