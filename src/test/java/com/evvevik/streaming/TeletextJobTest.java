package com.evvevik.streaming;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.streaming.StreamingHomeJobTest.page;
import static com.evvevik.streaming.StreamingHomeJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The streaming home of an index-futures user (FUT01): the saved home page, the teletext strip
 * with HSI, HSCEI and HSIF following the stand-in's pushes, the Watchlist page (102) and Quote (101).
 */
@RunWith(RobolectricTestRunner.class)
public class TeletextJobTest {

	/** The row of the table whose view of that id shows the text, or null. */
	static View row(TableLayout table, int id, String shown) {
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView view = (TextView) table.getChildAt(i).findViewById(id);
			if (view != null && view.getText().toString().equals(shown)) {
				return table.getChildAt(i);
			}
		}
		return null;
	}

	static Dialog type(int field, String value, int button) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(field)).setText(value);
		dialog.findViewById(button).performClick();
		AppRun.idle(100);
		return dialog;
	}

	@Test
	public void stripFollowsPushesAndWatchlistJobs() throws Exception {
		// saved home page 1: Watchlist
		PreferenceStore.put(RuntimeEnvironment.getApplication(), Prefs.activeLanguage, "DEFAULT_HOME_PAGE", 1);
		Activity home = AppRun.login("FUT01", "fut123");
		assertEquals(StreamingWatchlistPageActivity.class, page(home).getClass());

		// the strip shows HSI, HSCEI and (MT_INDEX_FUTURES) HSIF, and follows the pushes
		int[] strip = { R.id.teletext_hsi_price_tw, R.id.teletext_hscei_price_tw, R.id.teletext_hsif_price_tw };
		until(() -> !text(home, strip[0]).isEmpty() && !text(home, strip[1]).isEmpty() && !text(home, strip[2]).isEmpty());
		assertEquals(View.VISIBLE, home.findViewById(R.id.teletext_hsif_price_tw).getVisibility());
		assertTrue(text(home, strip[0]).matches("17\\d\\d\\d\\.\\d\\d"));
		String hsi = text(home, strip[0]) + text(home, R.id.teletext_hsi_volume_tw);
		until(() -> !hsi.equals(text(home, strip[0]) + text(home, R.id.teletext_hsi_volume_tw)));

		// a new watchlist; the same name again is refused
		StreamingWatchlistPageActivity watch = (StreamingWatchlistPageActivity) page(home);
		TableLayout lists = (TableLayout) watch.findViewById(R.id.WatchlistsTable);
		home.findViewById(101).performClick();
		type(R.id.newCodeInputView, "Banks", R.id.newConfirmButtonView);
		until(() -> row(lists, R.id.watchItemName, "Banks") != null);
		// the user's watchlists (what the dialog checks a name against) hold it too
		until(() -> WatchlistManager.getInstance().getWatchlist() != null
				&& WatchlistManager.getInstance().getWatchlist().stream().anyMatch(w -> "Banks".equals(w.getName())));
		home.findViewById(101).performClick();
		Dialog again = type(R.id.newCodeInputView, "BANKS", R.id.newConfirmButtonView);
		assertTrue(again.isShowing());
		assertEquals(watch.getText(R.string.duplicateMessage).toString(), ShadowToast.getTextOfLatestToast());
		again.dismiss();

		// open it, add 00700 by code and the first instrument of the list
		row(lists, R.id.watchItemName, "Banks").performClick();
		home.findViewById(101).performClick();
		type(R.id.codeInputView, "700", R.id.confirmButtonView);
		TableLayout stocks = (TableLayout) watch.findViewById(R.id.StockTable);
		until(() -> row(stocks, R.id.code, "Lantern Tech") != null);

		// and one from the instrument list
		home.findViewById(101).performClick();
		Spinner list = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.stockSpinnerView);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.setSelection(1);
		AppRun.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButtonView).performClick();
		until(() -> row(stocks, R.id.code, "Pearl Bank") != null);

		// prices follow the pushes
		TextView bid = (TextView) row(stocks, R.id.code, "Lantern Tech").findViewById(R.id.bid_price);
		until(() -> !bid.getText().toString().isEmpty());
		String before = bid.getText().toString();
		until(() -> !before.equals(bid.getText().toString()));

		// edit mode: remove Pearl Bank
		home.findViewById(103).performClick();
		row(stocks, R.id.code, "Pearl Bank").findViewById(R.id.infoButton).performClick();
		until(() -> row(stocks, R.id.code, "Pearl Bank") == null);
		home.findViewById(103).performClick();
		System.out.println("ROWS " + AppRun.texts(stocks));

		// tapping a stock opens it in Quote
		((ViewGroup) row(stocks, R.id.code, "Lantern Tech")).getChildAt(0).performClick();
		AppRun.idle(100);
		assertEquals(StreamingQuotePageActivity.class, page(home).getClass());
		Activity quote = page(home);
		assertEquals("00700", text(quote, R.id.quote_code_input));
		until(() -> "Lantern Tech".equals(text(quote, R.id.quote_stock_name)));

		// Quote (101): basic quote, both queues and the chart image
		until(() -> !text(quote, R.id.quote_last).isEmpty()
				&& ((ViewGroup) quote.findViewById(R.id.quote_bid_brokers)).getChildCount() > 0
				&& ((ViewGroup) quote.findViewById(R.id.quote_transaction_table)).getChildCount() > 0
				&& ((ImageView) quote.findViewById(R.id.quote_chart_image)).getDrawable() != null);
		// an unknown code is not found
		search(quote, "99999");
		until(() -> "Stock not found".equals(text(quote, R.id.quote_stock_name)));
		assertEquals(View.GONE, quote.findViewById(R.id.quote_add_button).getVisibility());
		// another code goes into the default portfolio (Banks)
		int banks = (Integer) row(lists, R.id.watchItemName, "Banks").findViewById(R.id.watchItemName).getTag();
		PreferenceStore.put(home, Prefs.activeLanguage, "FUT01|DEFAULT_PORTFOLIO", banks);
		search(quote, "941");
		until(() -> "Junk Mobile".equals(text(quote, R.id.quote_stock_name)));
		quote.findViewById(R.id.quote_add_button).performClick();
		until(() -> quote.getText(R.string.info_message).toString().equals(ShadowToast.getTextOfLatestToast()));

		// back in Watchlist: Banks holds it; the watchlist is deleted in edit mode
		home.findViewById(1003).performClick();
		until(() -> row(lists, R.id.watchItemName, "Banks") != null);
		row(lists, R.id.watchItemName, "Banks").performClick();
		until(() -> row(stocks, R.id.code, "Junk Mobile") != null);
		home.findViewById(102).performClick();
		until(() -> row(lists, R.id.watchItemName, "Banks") != null);
		home.findViewById(103).performClick();
		row(lists, R.id.watchItemName, "Banks").findViewById(R.id.infoButton).performClick();
		until(() -> row(lists, R.id.watchItemName, "Banks") == null);
	}

	static void search(Activity quote, String code) throws Exception {
		((TextView) quote.findViewById(R.id.quote_code_input)).setText(code);
		quote.findViewById(R.id.quote_search_button).performClick();
		AppRun.idle(100);
	}
}
