package com.evvevik.wellhonest.tradepage.ticket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.data.SpreadTable;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;
import com.evvevik.wellhonest.tradepage.listener.StatusListener;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade page's ladders: prices walked from the tick table, quantities from a quoted lot size. */
@RunWith(RobolectricTestRunner.class)
public class TradeTicketLadderTest {

	@Test
	public void priceLadderStepsByTheTickOfEachRung() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OrderEntryTab ticket = new OrderEntryTab(activity, null, (byte) 43, new ProgressListener() {
			public void showProgress(String message) {}
			public void hideProgress() {}
		});
		ticket.populateOrderTypes();
		ticket.populateValidities();
		ticket.setTickSizes(tables());
		ValueStore.getInstance().put("TRADE_COPY_PRICE_OBJ", new Object[] { Integer.valueOf(5), Boolean.FALSE, Float.valueOf(0.5f), Byte.valueOf((byte) 1) });
		ticket.applyCopiedOrder();

		Spinner prices = (Spinner) ticket.createTabContent("ORDER").findViewById(R.id.priceSpinner);
		// 50 rungs of 0.020 above the copied 0.500, highest first, then 0.010 rungs below it.
		assertEquals(50, prices.getSelectedItemPosition());
		assertEquals("1.500", prices.getItemAtPosition(0));
		assertEquals("0.520", prices.getItemAtPosition(49));
		assertEquals("0.490", prices.getItemAtPosition(51));
	}

	private static HashMap<Byte, SpreadTable> tables() {
		SpreadTable table = new SpreadTable();
		table.setSpreadType((byte) 1);
		table.addEntry(0.01f, 0.001f);
		table.addEntry(0.25f, 0.005f);
		table.addEntry(0.5f, 0.010f);
		table.addEntry(10f, 0.020f);
		HashMap<Byte, SpreadTable> tables = new HashMap<Byte, SpreadTable>();
		tables.put(Byte.valueOf((byte) 1), table);
		return tables;
	}

	@Test
	public void snapshotQuoteLoadsTheStockAndPostsTheFeedStatus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Object[] status = new Object[3];
		TradeForm form = new TradeForm(activity, null, (byte) 44, new ProgressListener() {
			public void showProgress(String message) {}
			public void hideProgress() {}
		}, new StatusListener() {
			public void postStatus(boolean realtime, int count, String message) {
				status[0] = realtime; status[1] = count; status[2] = message;
			}
		});
		form.setMarket((byte) 1);
		form.resetSpinners();
		form.setPriceTables(tables());
		form.quantity = 5;
		QuoteItem quote = new QuoteItem("5", "5");
		quote.putField("Q3", "0.5");
		quote.putField("A3", "1000");
		quote.putField("A8", "1");
		ResultItem answer = new ResultItem();
		answer.setStatusCode(0);
		answer.setStatus(12);
		answer.setMessage("OK");
		answer.addRecord(quote);
		form.onResult(answer);
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new Object[] { Boolean.TRUE, 12, "OK" }, status);
		Spinner quantities = (Spinner) form.createTabContent("LOCAL_TRADE").findViewById(R.id.quantitySpinner);
		// 50 lots above the one-lot base, which is selected.
		assertEquals(51, quantities.getCount());
		assertEquals("1,000", quantities.getSelectedItem());
	}
}
