package com.evvevik.streaming;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.streaming.StreamingHomeJobTest.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** News (103) behind More: the user's sources, a source, a group, a stock code (that stock's news) and the custom choice load the news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

	static String shown(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The page the web view's address serves (Robolectric's WebView loads nothing itself). */
	public static String served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void sourcesGroupsStockSearchAndCustomLoadTheNewsList() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		Activity news = more(home, 1004);
		RadioGroup sources = (RadioGroup) news.findViewById(R.id.radioGroup);
		WebView web = (WebView) news.findViewById(R.id.newsWebView);

		// the stand-in's two sources for DEMO01, the custom choice between them; the first source's first group is shown
		until(() -> sources.getChildCount() == 3 && shown(web) != null);
		assertEquals("Market News", ((TextView) sources.findViewById(1)).getText().toString());
		assertEquals("Stock News", ((TextView) sources.findViewById(2)).getText().toString());
		assertTrue(shown(web), shown(web).contains("/en/News/List?source=1&group=01&stock=0&b=1&u=DEMO01&"));

		// a source: its groups in the spinner, the first one loaded; then another group
		sources.findViewById(2).performClick();
		Spinner groups = (Spinner) news.findViewById(R.id.newsSpinner);
		until(() -> shown(web).contains("source=2&group=00001&"));
		assertEquals(View.VISIBLE, groups.getVisibility());
		groups.setSelection(1, false);
		until(() -> shown(web).contains("source=2&group=00005&stock=0&"));
		String list = served(shown(web));
		assertTrue(list, list.contains("Pearl Bank") && !list.contains("Lantern Tech"));

		// a stock code searched: shown with a progress dialog over the home
		((TextView) news.findViewById(R.id.stockCodeField)).setText("700");
		news.findViewById(R.id.searchButton).performClick();
		assertTrue(shown(web).contains("source=2&group=00005&stock=700&"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertSame(home, ((ContextWrapper) progress.getContext()).getBaseContext());
		String stockNews = served(shown(web));
		assertTrue(stockNews, stockNews.contains("Lantern Tech") && !stockNews.contains("Pearl Bank"));

		// the custom choice with nothing saved: every other source
		((TextView) news.findViewById(R.id.stockCodeField)).setText("");
		sources.findViewById(4002).performClick();
		assertTrue(shown(web), shown(web).contains("source=1,2&group=0&stock=0&"));
	}
}
