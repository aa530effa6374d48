package com.evvevik.i18n;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.app.AppRun;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.quote.QuoteStub;

/**
 * The two language switches, from the app's start: the settings page before login and the
 * language tab of the trading settings. Each restarts the screen in the choice and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void choose(Activity activity, int listId, int language) {
		((ListView) activity.findViewById(listId)).performItemClick(null, language, language);
	}

	@Test
	public void traditionalChineseBeforeLoginRelabelsTheLoginPageAndQuotesAndHoldsAfterARestart() throws Exception {
		QuoteStub.start();
		Activity login = AppRun.next(AppRun.launch(), 5000);
		assertEquals("Login", text(login, R.id.login_page_login_button));
		login.findViewById(R.id.login_page_setting_button).performClick();
		Activity settings = AppRun.next(login, 20000);
		choose(settings, R.id.free_app_setting_page_language_type_listview, 1);
		settings = AppRun.next(settings, 20000);
		assertEquals("設定", text(settings, R.id.header_title));
		settings.findViewById(R.id.back_button).performClick();
		login = AppRun.next(settings, 20000);
		assertEquals("登入", text(login, R.id.login_page_login_button));
		assertEquals("密碼", text(login, R.id.login_page_password_label));

		// the snapshot quotes are asked in the language the switch saved for them
		final ResultItem[] answer = new ResultItem[1];
		ChartImageLoader.getInstance().addListener((byte) 61, (ResultListener) result -> answer[0] = result);
		ChartImageLoader.loadQuotes("7", "ANN", "TGT",
				PreferenceStore.getString(login, Prefs.activeLanguage, Prefs.SNAPSHOT_LANGUAGE_KEY, "en"), true,
				new ArrayList<String>(Arrays.asList("00005")), new ArrayList<String>(Arrays.asList("Q3", "A1")));
		AppRun.until(() -> answer[0] != null);
		assertEquals("明珠銀行", answer[0].getRecords().get(0).getName());

		// a new start, on an English device, comes up in the saved choice
		Locale.setDefault(Locale.ENGLISH);
		login = AppRun.next(AppRun.launch(), 5000);
		assertEquals("登入", text(login, R.id.login_page_login_button));
	}

	@Test
	public void simplifiedChineseOnTheTradingSettingsRestartsTheHomeInIt() throws Exception {
		AppRun.next(AppRun.launch(), 5000);
		Context app = RuntimeEnvironment.getApplication();
		TabHeader header = new TabHeader();
		header.setLabelView(new RelativeLayout(app));
		header.setContentView(new RelativeLayout(app));
		Activity page = Robolectric.buildActivity(TradeInsideSettingsPageActivity.class,
				new Intent(app, TradeInsideSettingsPageActivity.class).putExtra("parent_tab", header)).setup().get();
		choose(page, R.id.language_list, 2);
		Activity home = AppRun.next(page, 20000);
		assertEquals(SnapshotTabActivity.class, home.getClass());
		assertEquals("即时报价", text(home, R.id.header_title));
		assertEquals(2, PreferenceStore.getInt(app, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0));
	}
}
