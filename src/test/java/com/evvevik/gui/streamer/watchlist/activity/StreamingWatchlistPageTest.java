package com.evvevik.gui.streamer.watchlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.app.AppRun;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.network.session.SessionState;
import com.evvevik.request3.WatchItem;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.watchlist.WatchlistStub;

/** The streaming watchlist page's 20 slots against the watchlist stand-in: 0 is an empty slot. */
@RunWith(RobolectricTestRunner.class)
public class StreamingWatchlistPageTest {

	private TabHeader header;

	@Test
	public void aStockTakesTheFirstEmptySlotTwentyAreTheMostAndRemovingZeroesTheSlot() throws Exception {
		final StreamingWatchlistPageActivity page = openPage();

		int twentyId = createWatchlist(page, "Twenty slots");

		WatchItem twenty = new WatchItem();
		twenty.setName("Twenty slots");
		twenty.setStockId(twentyId);
		for (int slot = 0; slot < 20; slot++) {
			twenty.putIntValue(slot, slot == 3 ? 0 : 1000 + slot);
		}
		((TabHost) page.findViewById(R.id.watchlistTabHost)).setCurrentTabByTag("specify_watchlist");
		page.onItemUpdated(twenty);
		AppRun.until(() -> page.stockTable.getChildCount() == 21);

		page.addStockToWatchlist(941);
		AppRun.until(() -> Integer.valueOf(3).equals(page.stockRowIndex.get(941)));
		assertFalse(page.stockRowIndex.containsKey(0));

		page.addStockToWatchlist(5);
		assertEquals(page.getText(R.string.p_watchListScreen_over20).toString(), ShadowToast.getTextOfLatestToast());
		page.addStockToWatchlist(941);
		assertEquals(page.getText(R.string.p_watchListScreen_duplicate).toString(), ShadowToast.getTextOfLatestToast());

		View remove = page.stockTable.getChildAt(3).findViewById(R.id.infoButton);
		page.onClick(remove);
		AppRun.until(() -> !page.stockRowIndex.containsKey(941));
		assertEquals(Integer.valueOf(3), page.stockRowIndex.get(0));
		assertEquals((byte) 1, page.stockTable.getChildAt(3).getTag());
		assertEquals(21, page.stockTable.getChildCount());
	}

	@Test
	public void inEditModeATapOnAStockRowOpensNoStock() throws Exception {
		final StreamingWatchlistPageActivity page = openPage();

		int editedId = createWatchlist(page, "Edited");
		WatchItem edited = new WatchItem();
		edited.setName("Edited");
		edited.setStockId(editedId);
		edited.putIntValue(0, 5);
		edited.putIntValue(1, 700);
		((TabHost) page.findViewById(R.id.watchlistTabHost)).setCurrentTabByTag("specify_watchlist");
		page.onItemUpdated(edited);
		AppRun.until(() -> page.stockTable.getChildCount() == 3);

		String watching = "DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE";
		ValueStore.getInstance().put(watching, "00388");
		header.getLabelView().findViewById(103).performClick();
		((ViewGroup) page.stockTable.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("00388", ValueStore.getInstance().get(watching));

		// still editing once a removal has rebuilt the rows
		page.stockTable.getChildAt(0).findViewById(R.id.infoButton).performClick();
		AppRun.until(() -> !page.stockRowIndex.containsKey(5));
		((ViewGroup) page.stockTable.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("00388", ValueStore.getInstance().get(watching));
	}

	/** The page as its tab host builds it, signed on to the watchlist stand-in. */
	private StreamingWatchlistPageActivity openPage() throws Exception {
		WatchlistStub.start();
		SessionState.getInstance().setToken("WATCHPAGE");
		AccountSession.getInstance().setBrokerId(7);
		AccountSession.getInstance().setHubSessionToken("TGT");
		AccountSession.getInstance().updateSession();

		header = new TabHeader();
		header.setActivity(Robolectric.buildActivity(MainTabActivity.class).get());
		final StreamingWatchlistPageActivity page = Robolectric.buildActivity(StreamingWatchlistPageActivity.class,
				new Intent().putExtra("parent_tab", header)).get();
		header.setLabelView(new RelativeLayout(page));
		header.setContentView(new FrameLayout(page));
		ValueStore.getInstance().put("STREAMER_TAB_ACTIVITY_CONTEXT", page);
		page.setContentView(R.layout.streaming_watchlist_with_title_bar);
		page.initViews();
		page.refreshView();
		return page;
	}

	/** Creates the watchlist on the server and waits until the page lists it by name; returns its id. */
	private static int createWatchlist(StreamingWatchlistPageActivity page, String listName) throws InterruptedException {
		page.addWatchlist(listName);
		final TableLayout lists = (TableLayout) page.findViewById(R.id.WatchlistsTable);
		final int[] id = { -1 };
		AppRun.until(() -> {
			for (int i = 0; i < lists.getChildCount(); i++) {
				TextView name = (TextView) lists.getChildAt(i).findViewById(R.id.watchItemName);
				if (name != null && listName.equals(name.getText().toString())) {
					id[0] = (Integer) name.getTag();
				}
			}
			return id[0] > 0;
		});
		return id[0];
	}
}
