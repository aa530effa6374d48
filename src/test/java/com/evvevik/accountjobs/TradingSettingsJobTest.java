package com.evvevik.accountjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.j.service.WatchlistManager;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.wellhonest.activity.LoginPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

/**
 * Trading settings (107) from the app's start as SNAP01 (snapshot home): default
 * portfolio among the user's watchlists, default home page, remember login, colour scheme and a
 * password change (the gateway stand-in then holds the new password for the next login).
 */
@RunWith(RobolectricTestRunner.class)
public class TradingSettingsJobTest {

	/** Adds a watchlist through the watchlist page's title bar, as the user does, and waits until the user's watchlists hold it. */
	static void addWatchlist(Activity home, String name, int count) throws Exception {
		home.findViewById(101).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.addStockCodeField)).setText(name);
		dialog.findViewById(R.id.addStockSubmitButton).performClick();
		AppRun.until(() -> WatchlistManager.getInstance().getWatchlist() != null && WatchlistManager.getInstance().getWatchlist().size() == count);
	}

	static void changePassword(Activity settings, String old, String fresh) throws Exception {
		((TextView) settings.findViewById(R.id.old_password)).setText(old);
		((TextView) settings.findViewById(R.id.new_password)).setText(fresh);
		((TextView) settings.findViewById(R.id.confirm_password)).setText(fresh);
		settings.findViewById(R.id.change_password_button).performClick();
	}

	@Test
	public void portfolioHomePageRememberColoursAndPassword() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = SnapshotRun.home();
		SnapshotRun.press(home, 1003);
		addWatchlist(home, "Banks", 1);
		addWatchlist(home, "Tech", 2);
		SnapshotRun.press(home, 1010).findViewById(1008).performClick();
		AppRun.until(() -> SnapshotRun.page(home) instanceof TradeInsideSettingsPageActivity);
		Activity settings = SnapshotRun.page(home);
		SharedPreferences saved = settings.getSharedPreferences("WELLHONEST_SETTING", 0);

		// the default portfolio is one of the user's watchlists, kept per account
		Spinner portfolios = (Spinner) settings.findViewById(R.id.portfolio_spinner);
		assertEquals(2, portfolios.getCount());
		assertEquals("Tech", portfolios.getItemAtPosition(1));
		portfolios.setSelection(1);
		AppRun.idle(500);
		assertEquals(WatchlistManager.getInstance().getWatchlist().get(1).getStockId(), saved.getInt("SNAP01|DEFAULT_PORTFOLIO", -1));

		// default home page, remember login, CN colours (red up)
		((Spinner) settings.findViewById(R.id.home_page_spinner)).setSelection(2);
		AppRun.idle(500);
		assertEquals(2, saved.getInt("DEFAULT_HOME_PAGE", 0));
		settings.findViewById(R.id.remember_login).performClick();
		assertEquals("SNAP01", saved.getString("LOGIN_ID", ""));
		assertEquals(1, saved.getInt("REMEMBER_ACCOUNT_FLAG", 0));
		settings.findViewById(R.id.cn_color_radio).performClick();
		assertEquals("#FF0000", ColorScheme.colorGreen);
		assertEquals("/CNICN", ServerConfig.pathPrefix);
		assertEquals(3, saved.getInt("STYLE", 2));

		// change password: a wrong old password is refused, the right one changes it at the gateway
		settings.findViewById(R.id.account_button).performClick();
		changePassword(settings, "wrong1", "snap456");
		AppRun.until(() -> "Old password incorrect".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Old password incorrect", ShadowToast.getTextOfLatestToast());
		assertEquals("snap123", gateway.password("SNAP01"));
		changePassword(settings, "snap123", "snap456");
		AppRun.until(() -> settings.getString(R.string.password_changed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(settings.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("snap456", gateway.password("SNAP01"));

		// log out: the gateway's answer tears the session down and the login page opens, without the network notice
		home.findViewById(1110).performClick();
		Activity login = AppRun.next(home, 20000);
		assertEquals(LoginPageActivity.class, login.getClass());
		assertTrue(home.isFinishing());
		AppRun.idle(1000);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ActionDialog);
	}
}
