package com.evvevik.gui.snapshot;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.evvevik.j.service.WatchlistManager;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The snapshot quote page (202) from the home's Quote button: lookups, charts, adding to the default portfolio. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotQuoteTest {

	private static void lookUp(Activity quote, String code, String extra) throws Exception {
		((EditText) quote.findViewById(R.id.quoteCodeField)).setText(code);
		quote.findViewById(R.id.quoteSearchButton).performClick();
		until(() -> text(quote, R.id.quoteLast).length() > 0 && text(quote, R.id.quoteExtra).equals(extra));
	}

	@Test
	public void codesShowTheirFieldSetsQuotaAndChart() throws Exception {
		Activity home = SnapshotRun.home();
		Activity quote = SnapshotRun.press(home, 1002);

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
		SnapshotRun.press(home, 1003);
		SnapshotRun.press(home, 1002);
		until(() -> text(quote, R.id.quoteName).startsWith("Lantern"));

		// the thumbnail tapped opens the full-screen chart of the code; a tap on it closes it
		until(() -> quote.findViewById(R.id.quoteChart).isEnabled());
		quote.findViewById(R.id.quoteChart).performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		ImageView chart = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		until(() -> chart.getDrawable() instanceof BitmapDrawable);
		chart.performClick();
		assertFalse(full.isShowing());

		// a watchlist made on 203 and picked as the default portfolio in Settings (107) takes the quoted stock
		Activity watchlists = SnapshotRun.press(home, 1003);
		TableLayout lists = (TableLayout) watchlists.findViewById(R.id.snapshotListTable);
		SnapshotWatchlistTest.add(home, "Core", R.id.addStockCodeField, R.id.addStockSubmitButton);
		until(() -> lists.getChildCount() == 2 && WatchlistManager.getInstance().getWatchlist() != null
				&& WatchlistManager.getInstance().getWatchlist().size() == 1);
		SnapshotRun.press(home, 1010).findViewById(1008).performClick(); // Settings, behind More
		Spinner portfolios = (Spinner) SnapshotRun.page(home).findViewById(R.id.portfolio_spinner);
		until(() -> portfolios.isEnabled() && "Core".equals(portfolios.getSelectedItem()));
		SnapshotRun.layOut(home); // the spinner reports its first entry, Core, chosen
		SnapshotRun.press(home, 1002); // 00700, handed over, is looked up again
		until(() -> !ShadowDialog.getLatestDialog().isShowing() && text(quote, R.id.quoteName).startsWith("Lantern"));
		ShadowToast.reset();
		quote.findViewById(R.id.quoteAddButton).performClick();
		until(() -> quote.getString(R.string.noticeToast).equals(ShadowToast.getTextOfLatestToast()));
		SnapshotRun.press(home, 1003);
		lists.getChildAt(0).performClick();
		TableLayout stocks = (TableLayout) watchlists.findViewById(R.id.snapshotStockTable);
		until(() -> stocks.getChildCount() == 2);
		assertEquals("00700", text(stocks.getChildAt(0), R.id.snapshotStockCode));
	}
}
