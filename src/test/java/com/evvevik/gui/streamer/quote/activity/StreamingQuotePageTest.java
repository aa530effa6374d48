package com.evvevik.gui.streamer.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvevik.app.AppRun;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.request2.LoginChecker;
import com.evvevik.request2.RequestSender;
import com.evvevik.util.registry.ValueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.chart.ChartStub;
import stubs.streaming.StreamingServer;

/** The streaming quote page against the streaming stand-in: looking a code up (charts only for a code found). */
@RunWith(RobolectricTestRunner.class)
public class StreamingQuotePageTest {

	private StreamingServer market;
	private StreamingServer trade;

	@Before
	public void signOn() throws Exception {
		// the page asks for chart images too; answered, they leave no request pending
		ChartStub.start();
		market = new StreamingServer(LoginChecker.marketPort, 100);
		trade = new StreamingServer(LoginChecker.tradePort, 100);
		LoginChecker.getInstance().start();
		RequestSender.startSession("demo", "session-1", 7);
		AppRun.until(() -> LoginChecker.getInstance().isLoggedIn());
	}

	@After
	public void signOff() throws Exception {
		LoginChecker.getInstance().clear();
		market.close();
		trade.close();
	}

	@Test
	public void openedCodeIsCutToFiveDigitsFoundAndQuotedThenAnUnknownCodeIsNotFound() throws Exception {
		TabHeader header = new TabHeader();
		header.setLabelView(new RelativeLayout(RuntimeEnvironment.getApplication()));
		header.setContentView(new View(RuntimeEnvironment.getApplication()));
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", "00700.HK");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingQuotePageActivity.class).putExtra("parent_tab", header);
		ActivityController<StreamingQuotePageActivity> controller = Robolectric.buildActivity(StreamingQuotePageActivity.class, intent).setup();
		final StreamingQuotePageActivity page = controller.get();
		ValueStore.getInstance().put("STREAMER_TAB_ACTIVITY_CONTEXT", page);

		// "Open in Quote" code: only five characters reach the field, and the search runs
		AppRun.until(() -> "Lantern Tech".equals(page.statusTextView.getText().toString()) && page.basicQuote != null);
		assertEquals("00700", page.LoginPageState.getText().toString());
		assertEquals(700, page.mainHandler);
		assertEquals(View.VISIBLE, page.actionButton.getVisibility());
		assertFalse(page.noStockFlag);
		AppRun.until(() -> page.chartImageView.getDrawable() != null);

		page.LoginPageState.setText("99999");
		page.searchButton.performClick();
		AppRun.until(() -> page.noStockFlag);
		assertEquals("Stock not found", page.statusTextView.getText().toString());
		assertEquals(View.GONE, page.actionButton.getVisibility());
		assertTrue(page.basicQuote == null);
		assertFalse(ChartStub.asked().stream().anyMatch(r -> "99999".equals(r.param("sid")))); // a code not found loads no chart
		controller.pause();
		ValueStore.getInstance().remove("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE");
		ValueStore.getInstance().remove("STREAMER_TAB_ACTIVITY_CONTEXT");
	}
}
