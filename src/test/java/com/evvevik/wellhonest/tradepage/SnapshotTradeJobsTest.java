package com.evvevik.wellhonest.tradepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.wellhonest.accountpage.activity.SnapshotAccountPage;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

/** Trade jobs on the snapshot home (201), from the app's start as SNAP01. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTradeJobsTest {

	/** The page of the home's current tab, started as the tab activity would start it. */
	static Activity tab(Activity home) throws Exception {
		TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Shadows.shadowOf(c.get()).setParent(home);
		c.setup();
		AppRun.idle(100);
		return c.get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** An unknown code is not found; load 00005, buy a lot at the ladder's price through the fee preview; the order book shows it. */
	@Test
	public void limitBuyThroughFeePreviewOpensOrderBook() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = AppRun.login("SNAP01", "snap123");
		home.findViewById(1011).performClick();
		Activity trade = tab(home);
		View form = ((TabHost) trade.findViewById(R.id.snapshot_tab_host)).getCurrentView();
		// an unknown code ends in the ticket's not-found message, its loading dialog gone
		((TextView) form.findViewById(R.id.quantityInput)).setText("9999");
		form.findViewById(R.id.onlineButton).performClick();
		AppRun.until(() -> "Quote not available.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((TextView) form.findViewById(R.id.quantityInput)).setText("5");
		form.findViewById(R.id.onlineButton).performClick();
		AppRun.until(() -> text(form, R.id.quantityRangeText).equals("400/lot") && text(form, R.id.lastPriceText).matches("\\d+\\.\\d{3}")
				&& !text(form, R.id.sellPriceText).isEmpty() && !text(form, R.id.changeText).isEmpty());
		assertEquals("400/lot", text(form, R.id.quantityRangeText));
		assertTrue(text(form, R.id.lastPriceText).matches("\\d+\\.\\d{3}"));
		// the ask and the change from the previous close (63.80) show
		float last = Float.parseFloat(text(form, R.id.lastPriceText));
		assertTrue(Float.parseFloat(text(form, R.id.sellPriceText)) > last);
		assertTrue(text(form, R.id.changeText).startsWith(String.format("%.03f(", last - 63.80f)));
		String price = ((Spinner) form.findViewById(R.id.priceSpinner)).getSelectedItem().toString();

		form.findViewById(R.id.buyRadio).performClick();
		form.findViewById(R.id.copyButton).performClick();
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof OrderDetailDialog && ShadowDialog.getLatestDialog().isShowing());
		int sent = gateway.orderRequests().size();
		assertTrue(AppRun.press(R.id.orderConfirmButton));
		AppRun.until(() -> gateway.orderRequests().size() > sent);
		String add = gateway.orderRequests().get(gateway.orderRequests().size() - 1);
		assertTrue(add, add.startsWith("ORD|add|") && add.contains("|0|00005|") && add.contains("|4|400|")
				&& add.contains("|3|" + Float.parseFloat(price) + "|") && add.contains("|11|0|"));

		Activity account = tab(home);
		assertEquals(SnapshotAccountPage.class, account.getClass());
		TabHost pages = (TabHost) account.findViewById(R.id.tab_host);
		assertEquals("ORDER_BOOK", pages.getCurrentTabTag());
		View book = ((TabHost) pages.getCurrentView().findViewById(R.id.tabHost)).getCurrentView();
		ListView orders = (ListView) book.findViewById(R.id.orderList);
		AppRun.until(() -> orders.getAdapter().getCount() == 1);
		assertEquals(1, orders.getAdapter().getCount());
		assertEquals("5", ((TradeOrderResponse) orders.getAdapter().getItem(0)).getAccountId());
	}

	/** The account tab opens on the info page: the account and its cash from the gateway. */
	@Test
	public void accountInfoShowsAccountAndCash() throws Exception {
		AppRun.startStubs();
		Activity home = AppRun.login("SNAP01", "snap123");
		home.findViewById(1012).performClick();
		Activity account = tab(home);
		TabHost pages = (TabHost) account.findViewById(R.id.tab_host);
		AppRun.until(() -> "INFO".equals(pages.getCurrentTabTag()) && "SNAP01".equals(text(pages.getCurrentView(), R.id.accountNameValue))
				&& text(pages.getCurrentView(), R.id.balanceValue).matches("[\\d,]+\\.\\d\\d"));
		assertEquals("INFO", pages.getCurrentTabTag());
		assertEquals("SNAP01", text(pages.getCurrentView(), R.id.accountNameValue));
		assertTrue(text(pages.getCurrentView(), R.id.balanceValue).matches("[\\d,]+\\.\\d\\d"));
	}
}
