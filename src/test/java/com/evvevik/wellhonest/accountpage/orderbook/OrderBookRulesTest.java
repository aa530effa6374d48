package com.evvevik.wellhonest.accountpage.orderbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.GroupSummaryAdapter;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules the account page's order book, order history and modify page rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderBookRulesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static TradeOrderResponse order(String code, int status, String id, String side, String time, String qty, String price) {
		return new TradeOrderResponse("3209|1/1|0|" + code + "|5|" + status + "|6|" + id + "|11|" + side + "|33|" + time
				+ "|4|" + qty + "|3|" + price, false);
	}

	@Test
	public void orderTypeAndValidityCodesMatchTheirLabels() {
		for (int flag : new int[] { 0, 512, 1024, 2048 }) {
			assertEquals(flag, StatusRegistry.textToSortFlag(activity, StatusRegistry.sortFlagToText(activity, flag)));
		}
		assertEquals(128, StatusRegistry.textToTypeFlag(activity, StatusRegistry.typeFlagToText(activity, 128)));
		assertEquals(256, StatusRegistry.textToTypeFlag(activity, StatusRegistry.typeFlagToText(activity, 256)));
		assertEquals(-1, StatusRegistry.textToTypeFlag(activity, StatusRegistry.typeFlagToText(activity, 0)));
		assertEquals(-1, StatusRegistry.textToSortFlag(activity, "no such type"));
		assertEquals("Pending (Accepted)", StatusRegistry.statusLabel(activity, "Pend", 1L));
		assertEquals("Pending", StatusRegistry.statusLabel(activity, "Pend", 0L));
	}

	@Test
	public void orderBookSortsByTimeStatusAndSide() {
		OrderCache.getInstance().clear();
		OrderCache.getInstance().put(order("AAA", 1, "1", "1", "09:00:00", "1000", "1.5"));
		OrderCache.getInstance().put(order("BBB", 3, "2", "0", "10:00:00", "1000", "1.5"));
		OrderCache.getInstance().put(order("CCC", 4, "3", "1", "09:30:00", "1000", "1.5"));
		StreamingOrderBookTab book = new StreamingOrderBookTab(activity, (byte) 40, null);
		book.reloadOrders();

		String[][] expected = { { "2", "3", "1" }, { "3", "2", "1" }, { "2" } };
		for (int mode = 1; mode <= 3; mode++) {
			book.onResult(mode);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < expected[mode - 1].length; i++) {
				assertEquals(expected[mode - 1][i], ((TradeOrderResponse) book.orderAdapter.getItem(i)).getCurrency());
			}
		}
		OrderCache.getInstance().clear();
	}

	@Test
	public void historyStatusFilterKeepsOnlyCheckedStatuses() {
		AccountPageTab history = new AccountPageTab(activity, (byte) 41);
		history.onUpdate(new InstrumentDetailResponse("3205|1/2|0|AAA|5|1|6|1|33|09:00:00|134|01-01-2024"));
		history.onUpdate(new InstrumentDetailResponse("3205|2/2|0|BBB|5|3|6|2|33|10:00:00|134|01-01-2024"));
		HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
		flags.put("Pend", Boolean.FALSE);
		flags.put("Comp", Boolean.TRUE);
		history.setFlags(flags);
		assertEquals(1, history.m_FilteredCollector.size());
		assertEquals("BBB", history.m_FilteredCollector.get(0).getName());
	}

	@Test
	public void snapshotOrderBookHandsTheTappedOrdersQuotedStockOn() {
		SnapshotOrderBookTab book = new SnapshotOrderBookTab(activity, (byte) 43, null);
		book.stockCodes.add("5");
		QuoteItem quote = new QuoteItem("5", "5");
		quote.putField("A1", "HSBC");
		quote.putField("A3", "400");
		quote.putField("A8", "1");
		ResultItem answer = new ResultItem();
		answer.addRecord(quote);
		book.onResult(answer);
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<TradeOrderResponse> orders = new ArrayList<TradeOrderResponse>();
		orders.add(order("5", 1, "9", "0", "09:00:00", "400", "50"));
		book.orderAdapter.setData(orders, book.stockNames);

		book.onItemClick(null, null, 0, 0);
		ValueStore store = ValueStore.getInstance();
		assertEquals("HSBC", store.get("ORDER_BOOK_STOCK_NAME"));
		assertEquals(Integer.valueOf(400), store.get("ORDER_BOOK_STOCK_LOT_SIZE"));
		assertEquals(Byte.valueOf((byte) 1), store.get("ORDER_BOOK_STOCK_SPREAD_TYPE"));
	}

	@Test
	public void modifyPageBuildsTheQuantityLadderAndRefusesAnUnchangedOrder() {
		ValueStore store = ValueStore.getInstance();
		store.put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) 1));
		store.put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(500));
		store.put("ORDER_BOOK_STOCK_NAME", "AAA");
		store.put("ORDER_BOOK_ORDER", order("AAA", 1, "7", "1", "09:00:00", "2000", "0"));
		store.put("ORDER_BOOK_ORDER_TYPE_CACHE_KEY", Integer.valueOf(512));
		store.put("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY", Integer.valueOf(128));
		OrderBookPanel panel = new OrderBookPanel(activity, null, (byte) 42);
		Spinner quantities = (Spinner) panel.contentView.findViewById(R.id.quantitySpinner);
		// Robolectric calls onItemSelected inside setSelection, which a device does not; the
		// panel re-centres its ladder there, so the test reads the spinner without that hook.
		quantities.setOnItemSelectedListener(null);
		panel.loadFromCache();
		panel.markActive();
		panel.refreshView();

		// 50 lot steps above, the order's 2000, then 1500, 1000 and 500; the order's quantity is selected.
		assertEquals(54, quantities.getCount());
		assertEquals("2,000", quantities.getSelectedItem());
		assertEquals("500", quantities.getItemAtPosition(53));

		panel.onClick(panel.contentView.findViewById(R.id.submitButton));
		assertEquals("The order has not been changed.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		quantities.setSelection(52);
		panel.onClick(panel.contentView.findViewById(R.id.submitButton));
		assertNotEquals("The order has not been changed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tradeGroupShowsItsExactTotalValue() {
		ArrayList<OrderRecordResponse> trades = new ArrayList<OrderRecordResponse>(Arrays.asList(
				new OrderRecordResponse("3207|1/1|0|5|3|64.123|4|400|11|0")));
		HashMap<String, ArrayList<OrderRecordResponse>> groups = new HashMap<String, ArrayList<OrderRecordResponse>>();
		groups.put("B.5", trades);
		GroupSummaryAdapter adapter = new GroupSummaryAdapter(activity);
		adapter.setData(new ArrayList<String>(Arrays.asList("B.5")), groups, new HashMap<String, String>());
		TextView total = (TextView) adapter.getView(0, null, new LinearLayout(activity)).findViewById(R.id.averageText);
		assertEquals("25,649.200", total.getText().toString());
	}
}
