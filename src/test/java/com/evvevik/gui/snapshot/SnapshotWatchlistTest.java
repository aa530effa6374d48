package com.evvevik.gui.snapshot;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The snapshot watchlist page (203): watchlists made, filled with quoted stocks, emptied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotWatchlistTest {

	/** Presses the title bar's add button and confirms the dialog it opens with the text typed. */
	static void add(Activity home, String text, int field, int confirm) throws Exception {
		home.findViewById(101).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(confirm).performClick();
	}

	@Test
	public void watchlistsAreMadeFilledEmptiedAndDeleted() throws Exception {
		Activity home = SnapshotRun.home();
		Activity page = SnapshotRun.press(home, 1003);
		TableLayout lists = (TableLayout) page.findViewById(R.id.snapshotListTable);
		TableLayout stocks = (TableLayout) page.findViewById(R.id.snapshotStockTable);

		add(home, "Banks", R.id.addStockCodeField, R.id.addStockSubmitButton);
		until(() -> lists.getChildCount() == 2); // the watchlist and the disclaimer row
		assertEquals("Banks", ((TextView) lists.getChildAt(0).findViewById(R.id.snapshotWatchlistName)).getText().toString());
		// the user's watchlists (what the dialog checks a name against) hold it too
		until(() -> WatchlistManager.getInstance().getWatchlist() != null && WatchlistManager.getInstance().getWatchlist().size() == 1);
		add(home, "banks", R.id.addStockCodeField, R.id.addStockSubmitButton);
		assertEquals(page.getString(R.string.stockAlreadyExists), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();

		lists.getChildAt(0).performClick();
		add(home, "5", R.id.pickerInputField, R.id.pickerConfirmButton);
		until(() -> stocks.getChildCount() == 2);
		add(home, "700", R.id.pickerInputField, R.id.pickerConfirmButton);
		until(() -> stocks.getChildCount() == 3 && text(page, R.id.snapshotUpdateTime).length() > page.getString(R.string.localTimeStampPrefix).length()
				&& ((TextView) stocks.getChildAt(1).findViewById(R.id.snapshotStockLast)).getText().length() > 0);
		assertEquals("00005", ((TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockCode)).getText().toString());
		assertEquals("Pearl Ba", ((TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockName)).getText().toString());

		// remove 00005 in edit mode
		home.findViewById(103).performClick();
		stocks.getChildAt(0).findViewById(R.id.snapshotDeleteButton).performClick();
		until(() -> stocks.getChildCount() == 2);
		assertEquals("00700", ((TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockCode)).getText().toString());
		home.findViewById(103).performClick();

		// a tap on a stock opens Quote with its code
		stocks.getChildAt(0).performClick();
		Activity quote = SnapshotRun.page(home);
		assertEquals(SnapshotQuotePageActivity.class, quote.getClass());
		until(() -> text(quote, R.id.quoteCodeField).equals("00700"));

		// back on the watchlists, delete it
		home.findViewById(1003).performClick();
		home.findViewById(102).performClick();
		home.findViewById(103).performClick();
		lists.getChildAt(0).findViewById(R.id.snapshotDeleteButton).performClick();
		until(() -> lists.getChildCount() == 1);
		assertTrue(lists.getChildAt(0).getId() == R.id.snapshotWatchlistFooter);
	}
}
