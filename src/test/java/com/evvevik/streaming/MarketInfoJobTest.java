package com.evvevik.streaming;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.streaming.StreamingHomeJobTest.more;
import static com.evvevik.streaming.StreamingHomeJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.app.AppRun;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Market information (104) behind More: local indices streamed with their chart and constituents,
 * world indices, sectors and a sector's stocks, top rank, A+H; then Fundamental (105) for the code
 * searched on the Quote page a constituent page opened, with its fundamentals page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoJobTest {

	static Activity sub(Activity info, int button) {
		info.findViewById(button).performClick();
		return ((ActivityGroup) info).getLocalActivityManager().getCurrentActivity();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String url(View web) {
		return shadowOf((WebView) web).getLastLoadedUrl();
	}

	@Test
	public void indicesSectorTopRankAhAndFundamental() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		Activity info = more(home, 1005);

		// local indices: HSI streamed from the market server; its row opens its chart, its button its constituents
		StreamingIndicesPageActivity indices = (StreamingIndicesPageActivity) sub(info, 5001);
		ExpandableListView local = (ExpandableListView) indices.findViewById(R.id.streaming_local_index_list);
		ExpandableListAdapter groups = local.getExpandableListAdapter();
		int hsi = 0;
		while (!"Hang Seng Index".equals(groups.getGroup(hsi))) {
			hsi++;
		}
		View[] row = { null };
		int at = hsi;
		until(() -> text((row[0] = groups.getGroupView(at, false, null, local)), R.id.streaming_local_index_group_last).matches("17\\d\\d\\d\\.\\d+"));
		assertEquals("Hang Seng Index", text(row[0], R.id.streaming_local_index_group_name));
		local.performItemClick(null, hsi, hsi);
		until(() -> ((ImageView) groups.getChildView(at, 0, true, null, local).findViewById(R.id.streaming_local_index_item_chart)).getDrawable() != null);
		groups.getChildView(hsi, 0, true, null, local).findViewById(R.id.streaming_local_index_item_button).performClick();
		assertTrue(url(indices.findViewById(R.id.streaming_local_index_web_view)).contains("/Quote/IndexConsti?index=HSI&b=1&u=DEMO01&"));

		// world indices
		((TabHost) indices.findViewById(R.id.streaming_indices_tab_host)).setCurrentTabByTag("world_indices");
		ListView world = (ListView) indices.findViewById(R.id.streaming_world_index_page_index_list);
		until(() -> world.getAdapter() != null && world.getAdapter().getCount() > 1);
		Map<?, ?> first = (Map<?, ?>) world.getAdapter().getItem(0);
		assertEquals("Hang Seng Index", first.get("streaming_world_index_page_index_name"));
		assertTrue(String.valueOf(first.get("streaming_world_index_page_index_last")).matches("\\d+\\.\\d+"));

		// sectors, then a sector's stocks
		Activity sector = sub(info, 5002);
		ListView sectors = (ListView) sector.findViewById(R.id.sector_list);
		until(() -> sectors.getAdapter() != null && sectors.getAdapter().getCount() == 5);
		View finance = sectors.getAdapter().getView(0, null, sectors);
		assertEquals("Finance", text(finance, R.id.sectorName));
		sectors.performItemClick(finance, 0, 0);
		assertTrue(url(sector.findViewById(R.id.sector_constituents)).contains("/Quote/SectorConsti?sector=01&b=1&u=DEMO01&"));

		// top rank: a sector and a category load the ranking
		Activity rank = sub(info, 5003);
		ViewGroup pages = (ViewGroup) rank.findViewById(R.id.webContainer);
		View rankWeb = pages.getChildAt(pages.getChildCount() - 1);
		assertTrue(url(rankWeb).contains("/Quote/TopRank?sector=S&category=GAIN&b=1&u=DEMO01&"));
		rank.findViewById(7005).performClick();
		rank.findViewById(8006).performClick();
		assertTrue(url(rankWeb).contains("/Quote/TopRank?sector=H&category=TURNOVER&"));

		// A+H
		Activity ah = sub(info, 5005);
		assertTrue(url(((ViewGroup) ah.findViewById(R.id.contentFrame)).getChildAt(0)).contains("/Quote/AHShares?b=1&u=DEMO01&"));

		// a constituent chosen in the index page opens Quote, where 700 is searched; Fundamental shows the searched code and its data
		sub(info, 5001);
		indices.setStockCodeFromWeb("00005");
		until(() -> page(home) instanceof StreamingQuotePageActivity && "Pearl Bank".equals(text(page(home).getWindow().getDecorView(), R.id.quote_stock_name)));
		((TextView) page(home).findViewById(R.id.quote_code_input)).setText("700");
		page(home).findViewById(R.id.quote_search_button).performClick();
		until(() -> "Lantern Tech".equals(text(page(home).getWindow().getDecorView(), R.id.quote_stock_name)));
		Activity fundamental = more(home, 1006);
		assertEquals("00700", text(fundamental.getWindow().getDecorView(), R.id.fundamental_stock));
		assertEquals(View.VISIBLE, fundamental.findViewById(R.id.fundamental_add_button).getVisibility());
		String shown = url(fundamental.findViewById(R.id.fundamental_web_view));
		assertTrue(shown, shown.contains("/en/Quote/Fundamental?code=00700&b=1&u=DEMO01&"));
		assertTrue(NewsJobTest.served(shown).matches("(?s).*Lantern Tech.*00700.*<td>100</td>.*318\\.400.*<td>\\d+\\.\\d{3}</td>.*"));

		// an unknown code searched on Quote leaves the watched code: Fundamental still shows 00700
		home.findViewById(1002).performClick();
		AppRun.idle(100);
		TeletextJobTest.search(page(home), "99999");
		until(() -> "Stock not found".equals(text(page(home).getWindow().getDecorView(), R.id.quote_stock_name)));
		assertEquals("00700", text(more(home, 1006).getWindow().getDecorView(), R.id.fundamental_stock));
	}

	@Test
	public void worldIndicesForAnAccountWithoutLocalIndices() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		AccountSession.getPermissions().remove("MT_LOCAL_INDEX2");
		StreamingIndicesPageActivity indices = (StreamingIndicesPageActivity) sub(more(home, 1005), 5001);
		((TabHost) indices.findViewById(R.id.streaming_indices_tab_host)).setCurrentTabByTag("world_indices");
		ListView world = (ListView) indices.findViewById(R.id.streaming_world_index_page_index_list);
		until(() -> world.getAdapter() != null && world.getAdapter().getCount() > 1);
		assertEquals("Hang Seng Index", ((Map<?, ?>) world.getAdapter().getItem(0)).get("streaming_world_index_page_index_name"));
	}
}
