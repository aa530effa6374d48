package com.evvevik.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.connection.MessageSender;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.dialog.TransactionDialog;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The streaming home (page 100) from the app's start: tab bar, More, Settings, order pushes, logout;
 * a language switch in Settings and back to English.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingHomeJobTest {

	static Activity page(Activity home) {
		return ((TabActivity) home).getLocalActivityManager().getCurrentActivity();
	}

	/** Opens a secondary page through More (1010) and returns it. */
	static Activity more(Activity home, int button) {
		home.findViewById(1010).performClick();
		page(home).findViewById(button).performClick();
		return page(home);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void languageBackToEnglishInSettingsThenAQuoteLoads() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		// each choice restarts the home, and the reference data loads again in that language
		for (int language : new int[] { 1, 0 }) {
			Activity settings = more(home, 1008);
			((ListView) settings.findViewById(R.id.language_list)).performItemClick(null, language, language);
			home = AppRun.next(settings, 20000);
		}
		home.findViewById(1002).performClick();
		Activity quote = page(home);
		TeletextJobTest.search(quote, "5");
		AppRun.until(() -> "Pearl Bank".equals(text(quote, R.id.quote_stock_name)) && !text(quote, R.id.quote_last).isEmpty());
	}

	@Test
	public void homeTabsMoreOrderPushAndLogout() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		RadioGroup bar = (RadioGroup) home.findViewById(R.id.rg_tabs);
		int[] ids = { 1002, 1003, 1011, 1012, 1010 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], bar.getChildAt(i).getId());
		}
		// the saved home page (default 0) is Quote
		assertEquals(StreamingQuotePageActivity.class, page(home).getClass());

		// More lists the secondary pages; FX behind it opens in the home
		home.findViewById(1010).performClick();
		Activity more = page(home);
		assertEquals(MorePageActivity.class, more.getClass());
		assertEquals("FX", ((TextView) more.findViewById(1007)).getText().toString());
		more.findViewById(1007).performClick();
		assertEquals(StreamingFXPageActivity.class, page(home).getClass());
		// Settings behind More opens with its title bar (Logout 1110) in the home's label
		assertEquals(TradeInsideSettingsPageActivity.class, more(home, 1008).getClass());
		assertEquals("Logout", ((TextView) home.findViewById(1110)).getText().toString());

		// HSIF shows only with MT_INDEX_FUTURES
		assertEquals(View.GONE, home.findViewById(R.id.teletext_hsif_price_tw).getVisibility());

		// an order (as the ticket sends it) comes back as a status push: TransactionDialog
		MessageSender.getInstance().sendAddOrderRequest(true, 388, 300f, 100L);
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TransactionDialog);
		Dialog status = ShadowDialog.getLatestDialog();
		assertTrue(status.isShowing());
		status.findViewById(R.id.transaction_ok_button).performClick();

		// back asks to log out; logging out closes the pages and the home
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.idle(100);
		Dialog logout = ShadowDialog.getLatestDialog();
		assertEquals(LogoutDialog.class, logout.getClass());
		logout.findViewById(R.id.logout_button).performClick();
		AppRun.until(home::isFinishing);
		assertTrue(home.isFinishing());
	}

	@Test
	public void settingsLogoutOpensTheLoginPage() throws Exception {
		Activity home = AppRun.login("DEMO01", "demo123");
		more(home, 1008);
		SnapshotRun.layOut(home); // the page is drawn before the tap
		home.findViewById(1110).performClick();
		Activity login = AppRun.next(home, 20000);
		assertEquals(LoginPageActivity.class, login == null ? null : login.getClass());
		assertTrue(home.isFinishing());
	}
}
