package com.evvevik.streaming;

import static com.evvevik.streaming.StreamingHomeJobTest.await;
import static com.evvevik.streaming.StreamingHomeJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FX (106) behind More: the USD table with bid, offer and the update time. */
@RunWith(RobolectricTestRunner.class)
public class FxJobTest {

	static String cell(TableLayout table, int id) {
		return ((TextView) table.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void usdTableShowsBidOfferAndUpdateTime() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		home.findViewById(1010).performClick();
		page(home).findViewById(1007).performClick();
		Activity fx = page(home);
		TableLayout usd = (TableLayout) fx.findViewById(R.id.usd_table);
		await(() -> usd.getChildCount() > 0);
		assertEquals("US Dollar", cell(usd, R.id.currency_name));
		assertTrue(Float.parseFloat(cell(usd, R.id.offer_price)) > Float.parseFloat(cell(usd, R.id.bid_price)));
		assertTrue(((TextView) fx.findViewById(R.id.last_update)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

	}
}
