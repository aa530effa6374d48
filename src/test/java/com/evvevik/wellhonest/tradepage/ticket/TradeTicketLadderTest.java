package com.evvevik.wellhonest.tradepage.ticket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import com.evvevik.quote.data.SpreadTable;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade page's price ladder, walked from the tick table around a copied sell price. */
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
		SpreadTable table = new SpreadTable();
		table.setSpreadType((byte) 1);
		table.addEntry(0.01f, 0.001f);
		table.addEntry(0.25f, 0.005f);
		table.addEntry(0.5f, 0.010f);
		table.addEntry(10f, 0.020f);
		HashMap<Byte, SpreadTable> tables = new HashMap<Byte, SpreadTable>();
		tables.put(Byte.valueOf((byte) 1), table);
		ticket.setTickSizes(tables);
		ValueStore.getInstance().put("TRADE_COPY_PRICE_OBJ", new Object[] { Integer.valueOf(5), Boolean.FALSE, Float.valueOf(0.5f), Byte.valueOf((byte) 1) });
		ticket.applyCopiedOrder();

		Spinner prices = (Spinner) ticket.createTabContent("ORDER").findViewById(R.id.priceSpinner);
		// 50 rungs of 0.020 above the copied 0.500, highest first, then 0.010 rungs below it.
		assertEquals(50, prices.getSelectedItemPosition());
		assertEquals("1.500", prices.getItemAtPosition(0));
		assertEquals("0.520", prices.getItemAtPosition(49));
		assertEquals("0.490", prices.getItemAtPosition(51));
	}
}
