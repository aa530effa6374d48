package com.evvevik.quote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evvevik.app.AppRun;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.imagechart.dispatch.ChartImageDispatcher;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.listener.CompleteListener;
import com.evvevik.quote.listener.ResultListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.chart.ChartStub;
import stubs.quote.QuoteStub;

/**
 * The snapshot-quote service as the pages use it (register under a byte key, send the
 * seven-argument request, get the answer on the UI thread), against the quote and chart
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotQuoteServiceTest {

	private static final byte KEY = 60;

	static final class Page implements ResultListener, BitmapListener, CompleteListener {
		volatile ResultItem result;
		volatile ImageItem image;
		volatile boolean complete;

		public void onResult(ResultItem r) { result = r; }
		public void onBitmap(ImageItem item) { image = item; }
		public void onDrawable(BitmapDrawable drawable) {}
		public void onComplete() { complete = true; }
	}

	private final Page page = new Page();

	@Before
	public void setUp() throws Exception {
		QuoteUrlsHolder.getInstance().bind(new QuoteUrls(), "com.evvevik.wellhonest.mtrader.activity", 0);
		QuoteStub.start();
		ChartStub.start();
		ChartImageLoader.getInstance().addListener(KEY, (ResultListener) page);
		ChartImageLoader.getInstance().addListener(KEY, (BitmapListener) page);
	}

	@After
	public void tearDown() {
		ChartImageLoader.getInstance().removeListener(KEY);
		ChartImageLoader.getInstance().removeListener((CompleteListener) page);
	}

	@Test
	public void liteQuoteForTwoCodesReachesTheResultListenerWithBothRecords() throws Exception {
		ChartImageLoader.loadQuotes("7", "ANN", "TGT", "en", true, new ArrayList<String>(Arrays.asList("HSI", "00005")),
				new ArrayList<String>(Arrays.asList("Q3", "Q10", "Q11", "Q12", "A1")));
		AppRun.until(() -> page.result != null);
		ResultItem result = page.result;
		assertTrue(result.isSuccess());
		assertEquals(2, result.getRecords().size());
		QuoteItem hsi = result.getRecords().get(0);
		QuoteItem pearl = result.getRecords().get(1);
		assertEquals("HSI", hsi.getCode());
		assertEquals("Hang Seng Index", hsi.getName());
		assertEquals("00005", pearl.getCode());
		assertEquals("5.HK", pearl.getSymbol());
		assertTrue(pearl.getLastPrice() > 0);
		assertEquals(pearl.getLastPrice() - 63.80f, pearl.getChange(), 0.001f);
		assertTrue(pearl.getTurnover() > 0);
		assertTrue(Float.isNaN(pearl.getBuyPrice()));
	}

	@Test
	public void sessionStartLoadsIndexNamesAndSpreadTables() throws Exception {
		ChartImageLoader.getInstance().addListener((CompleteListener) page);
		ChartImageLoader.getInstance().start("tc");
		AppRun.until(() -> page.complete);
		assertEquals("恒生指數", ChartImageLoader.getInstance().getImageInfo().getEntries().get(0).getName());
		assertEquals(0.01f, ChartImageLoader.getInstance().getSpreadTables().get((byte) 1).getSpread(5f, true), 0f);
	}

	@Test
	public void chartRequestDeliversABitmapOfTheAskedSize() throws Exception {
		ChartImageLoader.getInstance().requestChart("HSI", "tc", 400, 105);
		// another dispatcher client's chart, arriving while ours is pending, is not taken for it
		ChartImageDispatcher.getInstance().dispatchBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		AppRun.until(() -> page.image != null);
		assertEquals("HSI", page.image.getName());
		assertNotNull(page.image.getBitmap());
		assertEquals(400, page.image.getBitmap().getWidth());
		assertEquals(105, page.image.getBitmap().getHeight());
	}
}
