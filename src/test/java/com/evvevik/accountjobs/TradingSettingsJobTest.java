package com.evvevik.accountjobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.network.session.SessionState;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

@RunWith(RobolectricTestRunner.class)
public class TradingSettingsJobTest {

	static void add(Activity home, String name) throws Exception {
		home.findViewById(101).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.addStockCodeField)).setText(name);
		dialog.findViewById(R.id.addStockSubmitButton).performClick();
		AppRun.idle(1500);
	}

	@Test
	public void settings() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = SnapshotRun.home();
		SnapshotRun.press(home, 1003);
		add(home, "Banks");
		Thread.sleep(1000);
		add(home, "Tech");
		Activity more = SnapshotRun.press(home, 1010);
		more.findViewById(1008).performClick();
		AppRun.idle(1000);
		Activity settings = SnapshotRun.page(home);
		System.out.println("PAGE " + settings + " session " + SessionState.getInstance().isConnected());
		System.out.println("TEXTS " + AppRun.texts(home.getWindow().getDecorView()).replace('\n', '|'));
		Spinner portfolios = (Spinner) settings.findViewById(R.id.portfolio_spinner);
		System.out.println("PORT " + portfolios.getCount() + " " + portfolios.isEnabled());
		portfolios.setSelection(1);
		AppRun.idle(500);
		System.out.println("PREFS " + settings.getSharedPreferences("WELLHONEST_SETTING", 0).getAll());
		Spinner homes = (Spinner) settings.findViewById(R.id.home_page_spinner);
		homes.setSelection(2);
		AppRun.idle(500);
		settings.findViewById(R.id.remember_login).performClick();
		settings.findViewById(R.id.cn_color_radio).performClick();
		System.out.println("PREFS " + settings.getSharedPreferences("WELLHONEST_SETTING", 0).getAll() + " " + ColorScheme.colorGreen);
		settings.findViewById(R.id.account_button).performClick();
		AppRun.idle(500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("TEXTS " + AppRun.texts(settings.getWindow().getDecorView()).replace('\n', '|'));
		((TextView) settings.findViewById(R.id.old_password)).setText("wrong1");
		((TextView) settings.findViewById(R.id.new_password)).setText("snap456");
		((TextView) settings.findViewById(R.id.confirm_password)).setText("snap456");
		settings.findViewById(R.id.change_password_button).performClick();
		AppRun.idle(1500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + gateway.password("SNAP01"));
		((TextView) settings.findViewById(R.id.old_password)).setText("snap123");
		settings.findViewById(R.id.change_password_button).performClick();
		AppRun.idle(1500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + gateway.password("SNAP01"));
		home.findViewById(1110).performClick();
		AppRun.idle(1000);
		Activity next = AppRun.next(home, 3000);
		System.out.println("NEXT " + next);
	}
}
