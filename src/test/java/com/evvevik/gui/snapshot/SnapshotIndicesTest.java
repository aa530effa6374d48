package com.evvevik.gui.snapshot;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.streaming.NewsJobTest;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Market information (204) and its indices page (206), then Fundamental (205) and its data for the code searched on the Quote page a page handed a code to. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotIndicesTest {

	@Test
	public void localAndWorldIndicesConstituentsAndFundamental() throws Exception {
		Activity home = SnapshotRun.home();
		// Market information sits behind More
		Activity more = SnapshotRun.press(home, 1010);
		more.findViewById(1005).performClick();
		Activity info = SnapshotRun.page(home);
		info.findViewById(5001).performClick();
		SnapshotIndicesPageActivity indices = (SnapshotIndicesPageActivity) SnapshotRun.page(info);

		// local indices with their quotes; a row expanded shows its 400 x 105 dp chart
		ExpandableListView list = (ExpandableListView) indices.findViewById(R.id.localIndexList);
		ExpandableListAdapter local = list.getExpandableListAdapter();
		until(() -> local.getGroupCount() > 2 && text(row(local, list), R.id.localIndexLast).length() > 0);
		assertEquals("HSI", local.getGroup(0));
		assertEquals("Hang Seng Index", text(row(local, list), R.id.localIndexName));
		list.performItemClick(null, 0, 0);
		until(() -> local.getChild(0, 0) != null);
		assertEquals(CommonUtils.dpToPx(indices, 400), ((BitmapDrawable) local.getChild(0, 0)).getBitmap().getWidth());

		// the constituents page of the index
		row(local, list).findViewById(R.id.indexGroupRow).performClick();
		WebView web = (WebView) indices.findViewById(R.id.indexWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/Quote/IndexConsti?index=HSI&"));

		// world indices with their time stamp
		((TabHost) indices.findViewById(R.id.indexTabHost)).setCurrentTabByTag("world_indices");
		ListView world = (ListView) indices.findViewById(R.id.worldIndexList);
		until(() -> world.getAdapter() != null && world.getAdapter().getCount() > 1);
		Map<?, ?> first = (Map<?, ?>) world.getAdapter().getItem(0);
		assertEquals("Hang Seng Index", first.get("streaming_world_index_page_index_name"));
		assertTrue(String.valueOf(first.get("streaming_world_index_page_index_last")).length() > 0);
		View stamp = world.getAdapter().getView(world.getAdapter().getCount() - 1, null, world);
		assertEquals(indices.getString(R.string.worldTimeStamp), text(stamp, R.id.indexTimeStamp));

		// a constituent tapped in the page's script hands its code over to Quote, where 700 is searched; Fundamental shows the searched code and its data
		indices.setStockCodeFromWeb("00005");
		Activity quote = SnapshotRun.press(home, 1002);
		until(() -> text(quote, R.id.quoteName).startsWith("Pearl"));
		((EditText) quote.findViewById(R.id.quoteCodeField)).setText("700");
		quote.findViewById(R.id.quoteSearchButton).performClick();
		until(() -> text(quote, R.id.quoteName).startsWith("Lantern"));
		SnapshotRun.press(home, 1010);
		more.findViewById(1006).performClick();
		Activity fundamental = SnapshotRun.page(home);
		assertEquals("00700", text(fundamental, R.id.fundamentalStock));
		assertEquals(home.getString(R.string.fundamental_message), text(fundamental, R.id.fundamentalMessage));
		String shown = shadowOf((WebView) fundamental.findViewById(R.id.fundamentalWebView)).getLastLoadedUrl();
		assertTrue(shown, shown.contains("/en/Quote/Fundamental?code=00700&b="));
		assertTrue(NewsJobTest.served(shown).matches("(?s).*Lantern Tech.*00700.*<td>100</td>.*318\\.400.*<td>\\d+\\.\\d{3}</td>.*"));

		// an unknown code searched on Quote leaves the watched code: Fundamental still shows 00700
		SnapshotRun.press(home, 1002);
		((EditText) quote.findViewById(R.id.quoteCodeField)).setText("88888");
		quote.findViewById(R.id.quoteSearchButton).performClick();
		until(() -> text(quote, R.id.quoteName).equals(home.getString(R.string.noQuoteTitle)));
		SnapshotRun.press(home, 1010);
		more.findViewById(1006).performClick();
		assertEquals("00700", text(SnapshotRun.page(home), R.id.fundamentalStock));
	}

	private static View row(ExpandableListAdapter adapter, ExpandableListView list) {
		return adapter.getGroupView(0, false, null, list);
	}
}
