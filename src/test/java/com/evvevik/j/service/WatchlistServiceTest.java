package com.evvevik.j.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvevik.account.session.AccountSession;
import com.evvevik.network.session.SessionState;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.watchlist.WatchlistStub;

/**
 * Watchlists through RequestLauncher (the names the watchlist page calls) and the j.task tasks,
 * against the watchlist stand-in.
 */
public class WatchlistServiceTest {

	/** Records each callback as "name" or "name:argument". */
	static final class Listener implements WatchlistListener {
		final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

		public void onListFetched(ArrayList<WatchItem> items) { calls.add(new Object[] { "list", items }); }
		public void onItemFetched(WatchItem item) { calls.add(new Object[] { "fetched", item }); }
		public void onItemUpdated(WatchItem item) { calls.add(new Object[] { "updated", item }); }
		public void onItemDeleted(WatchItem item) { calls.add(new Object[] { "deleted", item }); }
		public void onFailed(int request) { calls.add(new Object[] { "failed", request }); }

		Object next(String expected) throws InterruptedException {
			Object[] call = calls.poll(20, TimeUnit.SECONDS);
			assertEquals(expected, call == null ? "timeout" : call[0]);
			return call[1];
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void watchlistIsCreatedGetsAStockIsReadBackAndDeleted() throws Exception {
		WatchlistStub.start();
		SessionState.getInstance().setToken("WATCHER");
		AccountSession.getInstance().setBrokerId(7);
		AccountSession.getInstance().setHubSessionToken("TGT");
		AccountSession.getInstance().updateSession();
		Listener listener = new Listener();

		WatchItem created = new WatchItem();
		created.setName("Banks <&> ]]>");
		RequestLauncher.submitWatchlist(listener, created);
		int id = ((WatchItem) listener.next("fetched")).getStockId();
		assertTrue(id > 0);

		RequestLauncher.fetchWatchlist(listener);
		ArrayList<WatchItem> lists = (ArrayList<WatchItem>) listener.next("list");
		assertEquals(1, lists.size());
		assertEquals("Banks <&> ]]>", lists.get(0).getName());

		WatchItem edited = lists.get(0);
		edited.putIntValue(0, 5);
		RequestLauncher.removeFromWatchlist(listener, edited);
		assertEquals(Integer.valueOf(5), ((WatchItem) listener.next("deleted")).getIntValues().get(0));

		RequestLauncher.fetchSecurity(listener, id);
		WatchItem read = (WatchItem) listener.next("updated");
		assertEquals(id, read.getStockId());
		assertEquals(Integer.valueOf(5), read.getIntValues().get(0));

		RequestLauncher.fetchQuote(listener, id);
		assertNull(listener.next("fetched"));
		RequestLauncher.fetchWatchlist(listener);
		assertTrue(((ArrayList<WatchItem>) listener.next("list")).isEmpty());

		WatchlistManager.getInstance().refresh();
		long end = System.currentTimeMillis() + 20000;
		while (WatchlistManager.getInstance().getWatchlist() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(WatchlistManager.getInstance().getWatchlist() == null);
	}
}
