package com.evvevik.gui.snapshot;

import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static com.evvevik.gui.snapshot.SnapshotRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The snapshot quote page (202) from the home's Quote button. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotQuoteTest {

	private static void lookUp(Activity quote, String code, String extra) throws Exception {
		((EditText) quote.findViewById(R.id.quoteCodeField)).setText(code);
		quote.findViewById(R.id.quoteSearchButton).performClick();
		until(() -> text(quote, R.id.quoteLast).length() > 0 && text(quote, R.id.quoteExtra).equals(extra));
	}

	@Test
	public void codesShowTheirFieldSetsQuotaAndChart() throws Exception {
		Activity quote = SnapshotRun.press(SnapshotRun.home(), 1002);

		// a stock: set A (open and turnover), the quota left, the 220 dp thumbnail
		lookUp(quote, "5", "");
		assertEquals("Pearl Ba", text(quote, R.id.quoteName));
		assertTrue(text(quote, R.id.quoteOpen).length() > 0);
		assertTrue(text(quote, R.id.quoteTurnover).length() > 0);
		assertTrue(text(quote, R.id.quoteVolume).matches("\\d+"));
		assertTrue(text(quote, R.id.quoteChange).length() > 0);
		assertTrue(Integer.parseInt(text(quote, R.id.quoteStatusCode)) > 0);
		assertEquals(quote.getString(R.string.statusAvailable), text(quote, R.id.quoteStatusLabel));
		until(() -> quote.findViewById(R.id.quoteChart).getBackground() instanceof BitmapDrawable);
		assertEquals(CommonUtils.dpToPx(quote, 220), ((BitmapDrawable) quote.findViewById(R.id.quoteChart).getBackground()).getBitmap().getWidth());

		// a warrant: set B (no open, no turnover); a CBBC: set C (turnover, no open)
		lookUp(quote, "12345", quote.getString(R.string.quote_warrant));
		assertEquals("", text(quote, R.id.quoteOpen));
		assertEquals("", text(quote, R.id.quoteTurnover));
		lookUp(quote, "61234", quote.getString(R.string.quote_cbbc));
		assertEquals("", text(quote, R.id.quoteOpen));
		assertTrue(text(quote, R.id.quoteTurnover).length() > 0);

		// an unknown code shows no quote
		((EditText) quote.findViewById(R.id.quoteCodeField)).setText("99999");
		quote.findViewById(R.id.quoteSearchButton).performClick();
		until(() -> text(quote, R.id.quoteName).equals(quote.getString(R.string.noQuoteTitle)));
		assertEquals(View.GONE, quote.findViewById(R.id.quoteContent).getVisibility());

		// a code handed over by another page is looked up when the page shows again
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", "00700.HK");
		SnapshotRun.last.pause().resume();
		until(() -> text(quote, R.id.quoteName).startsWith("Lantern"));
	}
}
