package com.evvevik.gui.snapshot.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvevik.account.session.AccountSession;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.network.session.SessionState;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.chart.ChartStub;
import stubs.quote.QuoteStub;
import stubs.time.TimeStub;

/** The snapshot quote page's two-phase lookup: the market tag of the first answer picks the field set. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotQuotePageTest {

	private static QuoteItem quoteAfter(SnapshotQuotePageActivity page, Runnable firstPhase) throws InterruptedException {
		page.currentQuote = null;
		firstPhase.run();
		long end = System.currentTimeMillis() + 20000;
		while (page.currentQuote == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return page.currentQuote;
	}

	/** A first answer for 00005 as the service hands it over, with the given market tag. */
	private static Runnable tagged(final SnapshotQuotePageActivity page, final String tag) {
		return () -> {
			page.stockName = "";
			ResultItem first = new ResultItem();
			QuoteItem quote = new QuoteItem("00005", "5");
			quote.putField("A1", "Pearl Bank");
			quote.putField("A2", "Pearl");
			quote.putField("A5", tag);
			first.addRecord(quote);
			page.onResult(first);
		};
	}

	@Test
	public void stockWarrantAndCbbcEachGetTheirFieldSet() throws Exception {
		QuoteUrlsHolder.getInstance().bind(new QuoteUrls(), "com.evvevik.wellhonest.mtrader.activity", 0);
		QuoteStub.start();
		ChartStub.start();
		TimeStub.start();
		SessionState.getInstance().setToken("QUOTER");
		AccountSession.getInstance().updateSession();
		TabHeader header = new TabHeader();
		header.setLabelView(new RelativeLayout(RuntimeEnvironment.getApplication()));
		header.setContentView(new View(RuntimeEnvironment.getApplication()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotQuotePageActivity.class).putExtra("parent_tab", header);
		final SnapshotQuotePageActivity page = Robolectric.buildActivity(SnapshotQuotePageActivity.class, intent).setup().get();

		// typed code: the stand-in tags 00005 a stock, so set A (open, turnover, no spread key)
		QuoteItem stock = quoteAfter(page, () -> {
			page.stockCodeField.setText("5");
			page.searchButton.performClick();
		});
		assertEquals("00005", page.stockCode);
		assertEquals(stock.getShortName(), page.nameView.getText().toString());
		assertNotNull(stock.getField("Q2"));
		assertNotNull(stock.getField("Q12"));
		assertNull(stock.getField("A8"));
		assertEquals(View.VISIBLE, page.contentLayout.getVisibility());

		QuoteItem warrant = quoteAfter(page, tagged(page, "W"));
		assertNotNull(warrant.getField("A8"));
		assertNull(warrant.getField("Q12"));
		assertNull(warrant.getField("Q2"));

		QuoteItem cbbc = quoteAfter(page, tagged(page, "C"));
		assertNotNull(cbbc.getField("A8"));
		assertNotNull(cbbc.getField("Q12"));
		assertNull(cbbc.getField("Q2"));
	}
}
