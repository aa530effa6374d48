package com.evvevik.gui.snapshot;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.gui.snapshot.SnapshotRun.page;
import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TableLayout;

import com.evvevik.app.AppRun;
import com.evvevik.connection.MessageSender;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.activity.SnapshotTradePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Positions of a margin account on the snapshot home (201): price, market value, margin ratio; a tap
 * opens a sell; back on the account page, the order book shows the day's order (a pending buy).
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotPositionsJobTest {

	@Test
	public void holdingsShowValuesAndOpenASell() throws Exception {
		AppRun.startStubs();
		Activity home = AppRun.login("MARG01", "marg123");
		MessageSender.getInstance().sendAddOrderRequest(true, 5, 30f, 400L);
		Activity account = SnapshotRun.press(home, 1012);
		TabHost pages = (TabHost) account.findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("POSITION");
		TableLayout rows = (TableLayout) pages.getCurrentView().findViewById(R.id.rowTable);
		until(() -> rows.getChildCount() == 2 && text(rows.getChildAt(1), R.id.ratioView).length() > 0
				&& text(rows.getChildAt(0), R.id.ratioView).length() > 0);
		View pearl = rows.getChildAt(0);
		assertEquals("00005", text(pearl, R.id.codeView));
		assertEquals("Pearl Bank", text(pearl, R.id.remarkView));
		assertEquals("1,200", text(pearl, R.id.quantityView));
		assertEquals("60%", text(pearl, R.id.ratioView));
		float price = Float.parseFloat(text(pearl, R.id.priceView));
		assertEquals(price * 1200, Float.parseFloat(text(pearl, R.id.marketValueView).replace(",", "")), 0.01f);
		assertEquals("80%", text(rows.getChildAt(1), R.id.ratioView));
		// back to info and at once to positions: the info tab's price-only answer (no names) for
		// the same codes must not reach the positions tab
		pages.setCurrentTabByTag("INFO");
		Thread.sleep(600);
		pages.setCurrentTabByTag("POSITION");
		Thread.sleep(600);
		AppRun.idle(100);
		Thread.sleep(600);
		until(() -> rows.getChildCount() == 2 && text(rows.getChildAt(1), R.id.ratioView).length() > 0);
		pearl = rows.getChildAt(0);
		assertEquals("Pearl Bank", text(pearl, R.id.remarkView));

		// a tap on the holding opens the trade tab on that stock, side sell
		pearl.performClick();
		AppRun.idle(100);
		Activity trade = page(home);
		assertEquals(SnapshotTradePage.class, trade.getClass());
		View form = ((TabHost) trade.findViewById(R.id.snapshot_tab_host)).getCurrentView();
		until(() -> text(form, R.id.quantityRangeText).equals("400/lot"));
		assertTrue(((RadioButton) form.findViewById(R.id.sellRadio)).isChecked());
		assertEquals("00005", text(form, R.id.quantityInput));
		assertFalse(text(form, R.id.changeText), text(form, R.id.changeText).contains("-1.000(-1.00%)")); // the change was not asked

		// back on the account page, the order book names the stock of today's order
		pages = (TabHost) SnapshotRun.press(home, 1012).findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("ORDER_BOOK");
		ListView orders = (ListView) ((TabHost) pages.getCurrentView().findViewById(R.id.tabHost)).getCurrentView().findViewById(R.id.orderList);
		until(() -> orders.getAdapter().getCount() == 1
				&& text(orders.getAdapter().getView(0, null, orders), R.id.orderNameText).equals("Pearl Bank"));
	}
}
