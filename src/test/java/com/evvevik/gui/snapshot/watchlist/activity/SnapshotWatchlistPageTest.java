package com.evvevik.gui.snapshot.watchlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evvevik.account.session.AccountSession;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.network.session.SessionState;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.quote.QuoteStub;
import stubs.watchlist.WatchlistStub;

@RunWith(RobolectricTestRunner.class)
/** The snapshot watchlist page: a watchlist is created, opened, given a stock, and the stock gets its snapshot quote. */
public class SnapshotWatchlistPageTest {
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void createdWatchlistTakesAStockThatGetsItsQuote() throws Exception {
		QuoteUrlsHolder.getInstance().bind(new QuoteUrls(), "com.evvevik.wellhonest.mtrader.activity", 0);
		QuoteStub.start();
		WatchlistStub.start();
		SessionState.getInstance().setToken("WATCHPAGE");
		AccountSession.getInstance().setBrokerId(7);
		AccountSession.getInstance().setHubSessionToken("TGT");
		AccountSession.getInstance().updateSession();
		TabHeader header = new TabHeader();
		header.setLabelView(new RelativeLayout(RuntimeEnvironment.getApplication()));
		header.setContentView(new View(RuntimeEnvironment.getApplication()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotWatchlistPageActivity.class).putExtra("parent_tab", header);
		SnapshotWatchlistPageActivity page = Robolectric.buildActivity(SnapshotWatchlistPageActivity.class, intent).setup().get();
		page.addStock("Banks");
		final TableLayout list = (TableLayout) page.findViewById(R.id.snapshotListTable);
		// the new watchlist's row and the disclaimer footer
		idleUntil(() -> list.getChildCount() == 2);
		list.getChildAt(0).performClick();
		final TableLayout stocks = (TableLayout) page.findViewById(R.id.snapshotStockTable);
		idleUntil(() -> stocks.getChildCount() == 1);
		page.onQuantitySelected(5);
		idleUntil(() -> stocks.getChildCount() == 2);
		final android.widget.TextView last = (android.widget.TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockLast);
		idleUntil(() -> last.getText().length() > 0);
		assertEquals("00005", ((android.widget.TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockCode)).getText().toString());
		assertEquals("Pearl Ba", ((android.widget.TextView) stocks.getChildAt(0).findViewById(R.id.snapshotStockName)).getText().toString());

	}
}
