package com.evvevik.streaming;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.streaming.StreamingHomeJobTest.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** FX (106) behind More: the USD and HKD tables with bid, offer and the update time; About (108): each contact button's action. */
@RunWith(RobolectricTestRunner.class)
public class FxJobTest {

	static String cell(TableLayout table, int row, int id) {
		return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Presses an About button, then OK in its dialog; returns the intent started. */
	static Intent contact(Activity about, int button) throws Exception {
		about.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.primary_button).performClick();
		AppRun.idle(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void usdAndHkdTablesAndAboutContacts() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		Activity fx = more(home, 1007);
		TableLayout usd = (TableLayout) fx.findViewById(R.id.usd_table);
		until(() -> usd.getChildCount() > 0);
		assertEquals("US Dollar", cell(usd, 0, R.id.currency_name));
		assertTrue(Float.parseFloat(cell(usd, 0, R.id.offer_price)) > Float.parseFloat(cell(usd, 0, R.id.bid_price)));
		assertTrue(((TextView) fx.findViewById(R.id.last_update)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// the HKD tab: every currency against HKD
		((TabHost) fx.findViewById(R.id.currency_tabhost)).getTabWidget().getChildAt(1).performClick();
		TableLayout hkd = (TableLayout) fx.findViewById(R.id.hkd_table);
		until(() -> hkd.getChildCount() == 4);
		assertEquals("US Dollar", cell(hkd, 0, R.id.currency_name));
		assertEquals("Renminbi", cell(hkd, 3, R.id.currency_name));
		assertTrue(Float.parseFloat(cell(hkd, 1, R.id.offer_price)) > Float.parseFloat(cell(hkd, 1, R.id.bid_price)));

		// About: dial, website, Facebook and e-mail (the device has a dialer)
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345678")), dialer);
		Activity about = more(home, 1009);
		Intent dial = contact(about, R.id.about_phone_button);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12345678", dial.getDataString());
		assertEquals("http://www.vendor.example", contact(about, R.id.about_website_button).getDataString());
		assertEquals("http://www.facebook.com/examplevendor", contact(about, R.id.about_facebook_button).getDataString());
		Intent mail = contact(about, R.id.about_email_button);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@vendor.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
