package com.evvevik.gui.snapshot;

import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static com.evvevik.gui.snapshot.SnapshotRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import com.evvevik.network.session.SessionState;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The snapshot home after login: the index header, the tab bar, and Trade/Account refused while connected. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotHomeTest {

	@Test
	public void headerShowsTheIndicesAndTheBarOpensThePages() throws Exception {
		Activity home = SnapshotRun.home();
		assertEquals(SnapshotTabActivity.class, home.getClass());
		until(() -> text(home, R.id.hsi_price).length() > 0 && text(home, R.id.hscei_price).length() > 0);
		assertTrue(text(home, R.id.hsi_price).matches("\\d+\\.\\d\\d"));
		assertTrue(text(home, R.id.hsi_change).matches("-?\\d+\\.\\d\\d\\(-?\\d+\\.\\d\\d%\\)"));
		assertTrue(text(home, R.id.hscei_change).matches("-?\\d+\\.\\d\\d%"));
		assertEquals("Hang Seng Index", text(home, R.id.hsi_name));

		assertEquals(SnapshotQuotePageActivity.class, SnapshotRun.press(home, 1002).getClass());
		assertEquals(SnapshotWatchlistPageActivity.class, SnapshotRun.press(home, 1003).getClass());
		assertEquals(MorePageActivity.class, SnapshotRun.press(home, 1010).getClass());

		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		home.findViewById(1011).performClick();
		assertEquals("trade", shadowOf(tabs).getCurrentTabSpec().getTag());
		// while a streaming session is connected (as the login page's reconnection marks it)
		SessionState.getInstance().setConnected(true);
		for (int button : new int[] { 1012, 1011 }) {
			ShadowToast.reset();
			home.findViewById(button).performClick();
			assertEquals(home.getString(R.string.trade_disabled), ShadowToast.getTextOfLatestToast());
			assertEquals("trade", shadowOf(tabs).getCurrentTabSpec().getTag());
		}
	}
}
