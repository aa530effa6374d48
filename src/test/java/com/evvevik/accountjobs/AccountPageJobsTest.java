package com.evvevik.accountjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;

import com.evvevik.app.AppRun;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.wellhonest.accountpage.dialog.OrderActionDialog;
import com.evvevik.wellhonest.accountpage.dialog.PositionSummaryDialog;
import com.evvevik.wellhonest.accountpage.dialog.StatusFilterDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

/**
 * The account page on the snapshot home (201), from the app's start as SNAP01: the order
 * book (sorts, detail, modify, cancel, status pushes), order history (sorts, status filter) and
 * trade records (groups, summary). Orders 1 (sell, fills), 2 (buy below the market, pending) and
 * 3 (buy above it, fills) are sent a second apart as the trade ticket sends them; 4 (pending)
 * before the history.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the snapshot test counts order ids and book rows from none
public class AccountPageJobsTest {

	/** The list's rows laid out as on a screen, their texts on one line. */
	static String rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return AppRun.texts(list).replace('\n', ' ');
	}

	/** The order ids of the book's rows, top first. */
	static String ids(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((TradeOrderResponse) list.getAdapter().getItem(i)).getCurrency());
		}
		return out.toString();
	}

	/** The history rows' order ids (tag 6), top first. */
	static String historyIds(Adapter rows) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			out.append(((InstrumentDetailResponse) rows.getItem(i)).getExchange());
		}
		return out.toString();
	}

	/** Taps the order's row and presses one button of the action dialog. */
	static void act(ListView list, String id, int button) throws Exception {
		list.performItemClick(null, ids(list).indexOf(id), 0);
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof OrderActionDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppRun.press(button));
	}

	/** Taps the view of that id and runs the app until what the tap brings shows. */
	static void click(View page, int id, BooleanSupplier shown) throws Exception {
		page.findViewById(id).performClick();
		AppRun.until(shown);
	}

	/** The status filter dialog is open. */
	static boolean filtering() {
		return ShadowDialog.getLatestDialog() instanceof StatusFilterDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Sends an order as the trade ticket does and waits until the gateway has it. */
	static void order(TradeGateway gateway, boolean buy, float price) throws Exception {
		int sent = gateway.orderRequests().size();
		MessageSender.getInstance().sendAddOrderRequest(buy, 5, price, 400L);
		AppRun.until(() -> gateway.orderRequests().size() > sent);
	}

	static String last(TradeGateway gateway) {
		List<String> received = gateway.orderRequests();
		return received.get(received.size() - 1);
	}

	@Test
	public void orderBookHistoryAndTradeRecords() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = SnapshotRun.home();
		order(gateway, false, 1f);
		Thread.sleep(1100);
		order(gateway, true, 30f);
		Thread.sleep(1100);
		order(gateway, true, 99f);
		TabHost pages = (TabHost) SnapshotRun.press(home, 1012).findViewById(R.id.tab_host);

		// order book: today's orders, by time (default), status, then side (buys first)
		pages.setCurrentTabByTag("ORDER_BOOK");
		TabHost book = (TabHost) pages.getCurrentView().findViewById(R.id.tabHost);
		View list = book.getCurrentView();
		ListView orders = (ListView) list.findViewById(R.id.orderList);
		AppRun.until(() -> orders.getAdapter().getCount() == 3 && rows(orders).contains("Pearl Bank"));
		assertEquals("321", ids(orders));
		assertTrue(rows(orders), rows(orders).contains("5 Pearl Bank Buy 30.00 400 0 Pending"));
		click(list, R.id.sortRadioTwo, () -> ids(orders).equals("312"));
		assertEquals("312", ids(orders));
		click(list, R.id.sortRadioThree, () -> ids(orders).equals("231"));
		assertEquals("231", ids(orders));

		// an order's detail, and back to the book
		act(orders, "2", R.id.order_action_cancel_button);
		AppRun.until(() -> "SINGLE_ORDER_DETAIL".equals(book.getCurrentTabTag())
				&& AppRun.texts(book.getCurrentView()).contains("Pending (Accepted)\nSide\nBuy\nStock code\n00005\n") && AppRun.texts(book.getCurrentView()).contains("30.000"));
		assertEquals("SINGLE_ORDER_DETAIL", book.getCurrentTabTag());
		String detail = AppRun.texts(book.getCurrentView());
		assertTrue(detail, detail.contains("Pending (Accepted)\nSide\nBuy\nStock code\n00005\n") && detail.contains("30.000"));
		// the book reloads under its loading dialog; the user taps once it is gone
		book.getCurrentView().findViewById(R.id.orderBookButton).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());

		// modify: the unchanged order is refused; one tick away goes through the fee preview
		act(orders, "2", R.id.order_action_close_button);
		AppRun.until(() -> "MODIFY_ORDER".equals(book.getCurrentTabTag()) && "400/lot".equals(SnapshotRun.text(book.getCurrentView(), R.id.lot_size_text)));
		View modify = book.getCurrentView();
		assertEquals("400/lot", SnapshotRun.text(modify, R.id.lot_size_text));
		click(modify, R.id.submit_button, () -> "The order has not been changed.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("The order has not been changed.", ShadowToast.getTextOfLatestToast());
		modify.findViewById(R.id.price_up_button).performClick();
		String price = ((Spinner) modify.findViewById(R.id.price_spinner)).getSelectedItem().toString();
		String shown = String.format("%.2f", Float.parseFloat(price));
		click(modify, R.id.submit_button, () -> last(gateway).startsWith("ORD|calculate|"));
		assertTrue(last(gateway), last(gateway).startsWith("ORD|calculate|"));
		assertNotNull(AppRun.dialogWith(price, 30000));
		assertTrue(AppRun.press(R.id.order_confirm_button));
		AppRun.until(() -> "ORDER_BOOK".equals(book.getCurrentTabTag()) && rows(orders).contains("Buy " + shown + " 400 0 Pending"));
		assertTrue(last(gateway), last(gateway).matches("ORD\\|change\\|.*\\|3\\|" + Float.parseFloat(price) + "\\|.*")
				&& last(gateway).contains("|6|2|"));
		// the change comes back as a status push and the book shows it
		assertEquals("ORDER_BOOK", book.getCurrentTabTag());
		assertTrue(rows(orders), rows(orders).contains("Buy " + shown + " 400 0 Pending"));

		// cancel, confirmed; the cancelled push updates the row
		act(orders, "2", R.id.order_action_modify_button);
		assertTrue(AppRun.press(R.id.confirm_ok_button));
		AppRun.until(() -> rows(orders).contains("Buy " + shown + " 400 0 Cancelled"));
		assertTrue(last(gateway), last(gateway).startsWith("ORD|cancel|") && last(gateway).contains("|6|2|"));
		assertTrue(rows(orders), rows(orders).contains("Buy " + shown + " 400 0 Cancelled"));

		// order 4 stays pending
		MessageSender.getInstance().sendAddOrderRequest(true, 5, 30f, 400L);
		AppRun.until(() -> orders.getAdapter().getCount() == 4);

		// order history: the three sorts, then the status filter (All, Active, a custom set)
		pages.setCurrentTabByTag("ORDER_HISTORY");
		View history = pages.getCurrentView();
		Adapter past = ((ListView) history.findViewById(R.id.listView)).getAdapter();
		AppRun.until(() -> past.getCount() == 4);
		assertEquals("4321", historyIds(past));
		click(history, R.id.sortTwoRadio, () -> historyIds(past).equals("2314"));
		assertEquals("2314", historyIds(past));
		click(history, R.id.sortThreeRadio, () -> historyIds(past).equals("4321"));
		assertEquals("4321", historyIds(past));
		click(history, R.id.filterButton, AccountPageJobsTest::filtering);
		assertTrue(AppRun.press(R.id.status_filter_active_radio));
		assertTrue(AppRun.press(R.id.status_filter_apply_button));
		AppRun.until(() -> historyIds(past).equals("31"));
		assertEquals("31", historyIds(past));
		click(history, R.id.filterButton, AccountPageJobsTest::filtering);
		ListView statuses = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.status_filter_list);
		statuses.performItemClick(null, 1, 1);
		statuses.performItemClick(null, 2, 2);
		assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.status_filter_custom_radio)).isChecked());
		assertTrue(AppRun.press(R.id.status_filter_apply_button));
		AppRun.until(() -> historyIds(past).equals("2"));
		assertEquals("2", historyIds(past));
		click(history, R.id.filterButton, AccountPageJobsTest::filtering);
		assertTrue(AppRun.press(R.id.status_filter_all_radio));
		assertTrue(AppRun.press(R.id.status_filter_apply_button));
		AppRun.until(() -> historyIds(past).equals("4321"));
		assertEquals("4321", historyIds(past));

		// trade records: one group per side and stock; a group's summary
		pages.setCurrentTabByTag("TRADE_RECORD");
		ListView trades = (ListView) pages.getCurrentView().findViewById(R.id.trade_record_list);
		AppRun.until(() -> trades.getAdapter().getCount() == 2);
		String groups = rows(trades);
		assertTrue(groups, groups.contains("Sell Code 00005 Pearl Bank Quantity 400") && groups.contains("Buy Code 00005 Pearl Bank Quantity 400"));
		trades.performItemClick(null, groups.indexOf("Sell") < groups.indexOf("Buy") ? 0 : 1, 0);
		AppRun.until(() -> ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replace('\n', ' ').contains("Sell Code 00005 Pearl Bank "));
		String summary = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replace('\n', ' ');
		assertTrue(summary, summary.startsWith("Close Quantity 400 Avg price ") && summary.contains("Sell Code 00005 Pearl Bank "));
	}

	/** A cash account's holding (SNAP01) shows its price and market value. */
	@Test
	public void positionsOfACashAccountShowPriceAndMarketValue() throws Exception {
		AppRun.startStubs();
		TabHost pages = (TabHost) SnapshotRun.press(SnapshotRun.home(), 1012).findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("POSITION");
		TableLayout rows = (TableLayout) pages.getCurrentView().findViewById(R.id.rowTable);
		AppRun.until(() -> rows.getChildCount() == 1 && SnapshotRun.text(rows.getChildAt(0), R.id.marketValueView).length() > 0);
		assertTrue(rows.getChildAt(0).findViewById(R.id.priceView).isShown() && rows.getChildAt(0).findViewById(R.id.marketValueView).isShown());
	}

	/** The streaming home's order book (FUT01): Modify after the order's Detail still knows the lot. */
	@Test
	public void streamingModifyAfterDetailKeepsTheLotSize() throws Exception {
		AppRun.startStubs();
		Activity home = AppRun.login("FUT01", "fut123");
		MessageSender.getInstance().sendAddOrderRequest(true, 5, 29f, 400L);
		TabHost pages = (TabHost) SnapshotRun.press(home, 1012).findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("ORDER_BOOK");
		TabHost book = (TabHost) pages.getCurrentView().findViewById(R.id.tabHostView);
		ListView orders = (ListView) book.getCurrentView().findViewById(R.id.orderList);
		AppRun.until(() -> rows(orders).startsWith("5 Pearl Bank Buy 29.00 400 0 Pending"));
		orders.performItemClick(null, 0, 0);
		assertTrue(AppRun.press(R.id.order_action_cancel_button));
		assertEquals("SINGLE_ORDER_DETAIL", book.getCurrentTabTag());
		// back to the book, which reloads under its loading dialog; the user taps once it is gone
		book.getCurrentView().findViewById(R.id.orderBookButton).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		orders.performItemClick(null, 0, 0);
		assertTrue(AppRun.press(R.id.order_action_close_button));
		View modify = book.getCurrentView();
		assertEquals("400/Lots", SnapshotRun.text(modify, R.id.lotSize));
		modify.findViewById(R.id.buyQuantityUpButton).performClick();
		assertEquals("800", ((Spinner) modify.findViewById(R.id.quantitySpinner)).getSelectedItem().toString());
	}

	/** The streaming home's trade record (DEMO01): a group's summary names its stock. */
	@Test
	public void streamingTradeRecordSummaryNamesTheStock() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = AppRun.login("DEMO01", "demo123");
		order(gateway, true, 99f);
		TabHost pages = (TabHost) SnapshotRun.press(home, 1012).findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("TRADE_RECORD");
		ListView trades = (ListView) pages.getCurrentView().findViewById(R.id.positionsList);
		AppRun.until(() -> rows(trades).contains("Pearl Bank"));
		trades.performItemClick(null, 0, 0);
		Dialog dialog = AppRun.dialogWith("Code", 20000);
		assertTrue(dialog instanceof PositionSummaryDialog);
		String summary = AppRun.texts(dialog.getWindow().getDecorView()).replace('\n', ' ');
		assertTrue(summary, summary.contains("Pearl Bank"));
	}
}
