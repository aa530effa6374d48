package com.evvevik.gui.snapshot;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.gui.snapshot.SnapshotRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.evvevik.app.AppRun;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.news.activity.StreamingNewsPageActivity;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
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
		// News, FX, Settings and About sit behind More
		Class<?>[] behindMore = { StreamingNewsPageActivity.class, StreamingFXPageActivity.class,
				TradeInsideSettingsPageActivity.class, AboutEvveVikPageActivity.class };
		for (int i = 0; i < behindMore.length; i++) {
			SnapshotRun.press(home, 1010).findViewById(new int[] { 1004, 1007, 1008, 1009 }[i]).performClick();
			AppRun.idle(100);
			assertEquals(behindMore[i], SnapshotRun.page(home).getClass());
		}

		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		home.findViewById(1011).performClick();
		assertEquals("trade", tabs.getCurrentTabTag());
		// while a streaming session is connected (as the login page's reconnection marks it)
		SessionState.getInstance().setConnected(true);
		for (int button : new int[] { 1012, 1011 }) {
			ShadowToast.reset();
			home.findViewById(button).performClick();
			assertEquals(home.getString(R.string.trade_disabled), ShadowToast.getTextOfLatestToast());
			assertEquals("trade", tabs.getCurrentTabTag());
		}
	}
}
