package com.evvevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.chart.ChartStub;
import stubs.disclaimer.DisclaimerStub;
import stubs.gateway.TradeGateway;
import stubs.pages.PagesStub;
import stubs.quote.QuoteStub;
import stubs.signon.SignOnStub;
import stubs.streaming.StreamingServer;
import stubs.time.TimeStub;
import stubs.version.VersionStub;
import stubs.watchlist.WatchlistStub;

/**
 * Drives the app as a user starts it: the launcher activity of the manifest (the application
 * the manifest names is created first), then each screen the app opens by itself.
 */
public final class AppRun {

	/** The screen started last. */
	private static ActivityController<? extends Activity> shown;

	private AppRun() {
	}

	/**
	 * Starts the manifest's launcher activity, as the home screen would. Screens asked for before
	 * (Robolectric keeps one list for the whole test) are forgotten.
	 */
	public static Activity launch() throws Exception {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
	}

	/**
	 * Starts the activity an intent names, through create, start and resume; as Android does, the
	 * screen shown before is paused first and then stopped (and destroyed if it finished).
	 */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> previous = shown;
		if (previous != null && !previous.get().isDestroyed()) {
			previous.pause();
		}
		shown = Robolectric.buildActivity(type, intent).setup();
		if (previous != null && !previous.get().isDestroyed()) {
			previous.stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			}
		}
		idle(100);
		return shown.get();
	}

	/**
	 * Runs the main looper's clock and lets the app's threads work until the activity starts
	 * another one, which is then started; null if none starts within the time. An activity that
	 * brings its own kind to the front (FLAG_ACTIVITY_REORDER_TO_FRONT) without finishing stays
	 * where it is.
	 */
	public static Activity next(Activity from, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle(100);
			Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& !(intent.getComponent().getClassName().equals(from.getClass().getName()) && !from.isFinishing()
							&& (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)) {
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

	/**
	 * Runs the app in small steps, the main looper's clock no faster than real time, until the
	 * condition holds; fails once it has not held for 30 s of real time.
	 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the condition waited for did not hold within 30 s");
			}
			idle(10);
		}
	}

	/**
	 * Starts every stand-in of stubs/ once per JVM (the sandboxes share the stand-ins' classes,
	 * see HostLibrariesConfigurer) and returns the trading gateway's.
	 */
	public static synchronized TradeGateway startStubs() throws Exception {
		if (TradeGateway.running() == null) {
			TradeGateway.start();
			new StreamingServer(20501, 1000);
			new StreamingServer(20502, 1000);
			SignOnStub.start();
			TimeStub.start();
			VersionStub.start();
			DisclaimerStub.start();
			QuoteStub.start();
			WatchlistStub.start();
			ChartStub.start();
			PagesStub.start();
		}
		return TradeGateway.running();
	}

	/** Starts the stand-ins and the app and waits on the login page until its version check is answered. */
	public static Activity loginPage() throws Exception {
		startStubs();
		Activity login = next(launch(), 5000);
		until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		return login;
	}

	/** Types a name and password into the login page and presses Login. */
	public static void typeLogin(Activity login, String user, String password) throws Exception {
		((TextView) login.findViewById(R.id.login_page_login_name_edittext)).setText(user);
		((TextView) login.findViewById(R.id.login_page_password_edittext)).setText(password);
		login.findViewById(R.id.login_page_login_button).performClick();
		idle(100);
	}

	/**
	 * Logs in from the app's start as a user does: types the name and password into the login
	 * page, presses Login, accepts the disclaimer and confirms, and returns the home page opened.
	 */
	public static Activity login(String user, String password) throws Exception {
		Activity login = loginPage();
		typeLogin(login, user, password);
		return home(login, 60000);
	}

	/** Follows the login page, accepting the disclaimer and confirming, until it opens the home page. */
	public static Activity home(Activity login, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			press(R.id.first_time_disclaimer_dialog_accept_button);
			press(R.id.confirm_ok_button);
			Activity next = next(login, 100);
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	/** Presses the button of that id in the dialog shown last, if it is showing; true if pressed. */
	public static boolean press(int id) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (button == null || !button.isShown()) {
			return false;
		}
		button.performClick();
		idle(100);
		return true;
	}

	/** Waits (running the app) until the dialog shown last holds the text; returns it, or null. */
	public static Dialog dialogWith(String text, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
			idle(100);
		}
		return null;
	}

	/** The texts shown under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.isShown() && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
